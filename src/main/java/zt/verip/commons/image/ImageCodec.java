package zt.verip.commons.image;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * ImageCodec the base codec for encoding and decoding images
 */
public abstract class ImageCodec {
	/**
	 * constant for the jpeg format
	 */
	public static final String JPEG = "jpeg";

	/**
	 * constant for the jpg format
	 */
	public static final String JPG = "jpg";

	/**
	 * constant for the bmp format
	 */
	public static final String BMP = "bmp";

	/**
	 * constant for the png format
	 */
	public static final String PNG = "png";

	/**
	 * constant for the gif format
	 */
	public static final String GIF = "gif";

	/**
	 * the quality of the image, it is only used for the jpeg type
	 */
	protected float quality = 0.75f;

	/**
	 * set the quality of the image
	 * @param quality the quality of the image
	 */
	public void setQuality(float quality) {
		this.quality = quality;
	}

	/**
	 * encode the BufferedImage into a output stream with specified format
	 * 
	 * @param bi
	 *            the BufferedImage which stored image data
	 * @param dest
	 *            the output stream used for storing the generated image
	 * @throws Exception
	 *             exception for the common error
	 */
	public abstract void encode(java.awt.image.BufferedImage bi, OutputStream dest) throws Exception;

	/**
	 * encode the BufferedImage into a Base64 string with specified format
	 * 
	 * @param bi
	 *            the BufferedImage which stored image data
	 * @return Base64 Encoded String
	 * @throws Exception
	 *             exception for the common error
	 */
	public String encode64(java.awt.image.BufferedImage bi) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		encode(bi, out);
		return zt.verip.commons.codec.Base64.encode(out.toByteArray());
	}

	/**
	 * factory for image codec
	 * 
	 * @param format
	 *            the image format used for the codec type
	 * @return codec instance related to the format
	 */
	public static ImageCodec getCodec(String format) {
		return getCodec(format, 1);
	}

	/**
	 * factory for image codec
	 * 
	 * @param format
	 *            the image format used for the codec type
	 * @param qu
	 *            the quality of the image, only used for the jpeg type
	 * @return codec instance related to the format
	 */
	public static ImageCodec getCodec(String format, float qu) {
		ImageCodec cc = null;
		if (PNG.equalsIgnoreCase(format)) {
			cc = new PNGCodec();
		} else if (GIF.equalsIgnoreCase(format)) {
			cc = new GIFCodec();
		} else if (JPG.equalsIgnoreCase(format) || JPEG.equalsIgnoreCase(format)) {
			cc = new JPEGCodec();
			cc.setQuality(qu);
		} else {
			cc = new BMPCodec();
		}
		return cc;
	}

	/**
	 * save the BufferedImage object with the specified format
	 * 
	 * @param bi
	 *            the BufferedImage object
	 * @param format
	 *            the image format used for the codec type
	 * @param out
	 *            the outputstream used for storing the image data
	 */
	public static void save(java.awt.image.BufferedImage bi, String format, OutputStream out) {
		save(bi, format, out, 1);
	}

	/**
	 * save the BufferedImage object with the specified format and quality
	 * 
	 * @param bi
	 *            the BufferedImage object
	 * @param format
	 *            the image format used for the codec type
	 * @param out
	 *            the outputstream used for storing the image data
	 * @param qu
	 *            the quality of the image, only used for the jpeg type
	 */
	public static void save(java.awt.image.BufferedImage bi, String format, OutputStream out, float qu) {
		try {
			ImageCodec cc = getCodec(format, qu);
			cc.encode(bi, out);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * transfer the BufferedImage object into a base64-encoded string
	 * 
	 * @param bi
	 *            the BufferedImage object
	 * @param format
	 *            the image format used for the codec type
	 * @return base64-encoded string of image
	 */
	public static String encode64(java.awt.image.BufferedImage bi, String format) {
		return encode64(bi, format, 1);
	}

	/**
	 * transfer the BufferedImage object into a base64-encoded string with specified quality
	 * 
	 * @param bi
	 *            the BufferedImage object
	 * @param format
	 *            the image format used for the codec type
	 * @param qu
	 *            the quality of the image, only used for the jpeg type
	 * @return base64-encoded string of image
	 */
	public static String encode64(java.awt.image.BufferedImage bi, String format, float qu) {
		try {
			ImageCodec cc = getCodec(format, qu);
			return cc.encode64(bi);
		} catch (Exception ex) {
		}
		return "";
	}

	/**
	 * decode the image data from a input stream
	 * 
	 * @param in
	 *            the inputstream storing the image data
	 * @return the BufferedImage object
	 */
	public static java.awt.image.BufferedImage decode(java.io.InputStream in) throws Exception {
		return ImageIO.read(in);
	}

	/**
	 * decode the image data from a file
	 * 
	 * @param in
	 *            the File storing the image data
	 * @return the BufferedImage object
	 */
	public static java.awt.image.BufferedImage decode(java.io.File in) throws Exception {
		return ImageIO.read(in);
	}

	/**
	 * decode the image data from an url
	 * 
	 * @param in
	 *            the URL storing the image data
	 * @return the BufferedImage object
	 */
	public static java.awt.image.BufferedImage decode(java.net.URL in) throws Exception {
		return ImageIO.read(in);
	}

	private static java.awt.image.IndexColorModel __cm = null;

	/**
	 * get the IndexColorModel for the gif image
	 * 
	 * @return the IndexColorModel object
	 */
	public static java.awt.image.IndexColorModel getGIFColorModel() {
		if (__cm != null)
			return __cm;
		synchronized (ImageCodec.class) {
			if (__cm != null)
				return __cm;
			java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage(1, 1,
					java.awt.image.BufferedImage.TYPE_BYTE_INDEXED);
			java.awt.image.IndexColorModel cm = (java.awt.image.IndexColorModel) (bi.getColorModel());
			final int SIZE = 256;
			byte[] r = new byte[SIZE];
			byte[] g = new byte[SIZE];
			byte[] b = new byte[SIZE];
			byte[] alpha = new byte[SIZE];
			cm.getReds(r);
			cm.getGreens(g);
			cm.getBlues(b);
			java.util.Arrays.fill(alpha, (byte) 0xff);
			alpha[0] = 0x0;

			b[0] = (byte) 0x0;
			g[0] = (byte) 0x0;
			r[0] = (byte) 0x0;
			__cm = new java.awt.image.IndexColorModel(8, SIZE, r, g, b, alpha);
		}
		return __cm;
	}

	/**
	 * create an indexed bufferedimage with the specified size
	 * 
	 * @return the indexed BufferedImage object
	 */
	public static java.awt.image.BufferedImage createGIF(int w, int h) {
		return new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_BYTE_INDEXED, getGIFColorModel());
	}

	/**
	 * create an RGB bufferedimage with the specified size
	 * 
	 * @return the RGB BufferedImage object
	 */
	public static java.awt.image.BufferedImage createImage(int w, int h) {
		return new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
	}

	/**
	 * create an ARGB bufferedimage with the specified size
	 * 
	 * @return the ARGB BufferedImage object
	 */
	public static java.awt.image.BufferedImage createImageBlend(int w, int h) {
		return new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
	}
}
