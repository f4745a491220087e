package zt.verip.commons.image;

import java.io.OutputStream;

/**
 * BMPCodec the codec implement for the bmp type
 */
public class BMPCodec extends ImageCodec {
    /**
     * Get a BMPEncoder associated with the given OutputStream
     * 
     * @param dest
     *          the outputstream used for storing the bmp content
     * @return a BMPEncoder associated with the given OutputStream
     */
	public static BMPEncoder getBMPEncoder(OutputStream dest) {
		return new BMPEncoderImpl(dest);
	}

	@Override
	public void encode(java.awt.image.BufferedImage bi, OutputStream dest) throws Exception {
		getBMPEncoder(dest).encode(bi);
	}
}
