package zt.verip.commons.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * BMPEncoderImpl writes any BufferedImage as an uncompressed 24-bit bmp
 */
public class BMPEncoderImpl implements BMPEncoder {

	// 14-byte file header plus the 40-byte BITMAPINFOHEADER
	private static final int HEADER_SIZE = 14 + 40;

	private OutputStream out;

	public BMPEncoderImpl(OutputStream out) {
		this.out = out;
	}

	/**
	 * Rows are written bottom-up as BGR triples, each row padded to a multiple of 4 bytes. Alpha
	 * is dropped, so ARGB images keep only their colour channels. The stream is flushed but not
	 * closed.
	 */
	public void encode(BufferedImage bi) throws IOException {
		int width = bi.getWidth();
		int height = bi.getHeight();
		int rowSize = (width * 3 + 3) & ~3;
		int imageSize = rowSize * height;
		BMPFileHeader fh = new BMPFileHeader(HEADER_SIZE + imageSize, HEADER_SIZE);
		out.write(fh.getData());

		byte[] info = new byte[40];
		putInt(info, 0, 40);
		putInt(info, 4, width);
		// a positive height means bottom-up rows
		putInt(info, 8, height);
		info[12] = 1;
		info[14] = BIT_COUNT_TRUECOLORS;
		// compression 0 (BI_RGB)
		putInt(info, 16, 0);
		putInt(info, 20, imageSize);
		// 2835 pixels per metre, about 72 dpi
		putInt(info, 24, 2835);
		putInt(info, 28, 2835);
		out.write(info);

		byte[] row = new byte[rowSize];
		int[] rgb = new int[width];
		for (int y = height - 1; y >= 0; y--) {
			bi.getRGB(0, y, width, 1, rgb, 0, width);
			for (int x = 0, p = 0; x < width; x++) {
				int c = rgb[x];
				row[p++] = (byte) c;
				row[p++] = (byte) (c >> 8);
				row[p++] = (byte) (c >> 16);
			}
			out.write(row);
		}
		out.flush();
	}

	private static void putInt(byte[] b, int off, int value) {
		b[off] = (byte) value;
		b[off + 1] = (byte) (value >>> 8);
		b[off + 2] = (byte) (value >>> 16);
		b[off + 3] = (byte) (value >>> 24);
	}
}
