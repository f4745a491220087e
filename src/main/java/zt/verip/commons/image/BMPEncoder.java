package zt.verip.commons.image;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * BMPEncoder the interface for encoder of bmp type
 */
public interface BMPEncoder {
	/**
	 * constant for the bit count of a black and white image
	 */
	public static final int BIT_COUNT_BLACKWHITE = 1;

	/**
	 * constant for the bit count of a 16 colors image
	 */
	public static final int BIT_COUNT_16COLORS = 4;

	/**
	 * constant for the bit count of a 256 colors image
	 */
	public static final int BIT_COUNT_256COLORS = 8;

	/**
	 * constant for the bit count of a true color image
	 */
	public static final int BIT_COUNT_TRUECOLORS = 24;

    /**
     * Encode the BufferedImage to bmp format in the Outputstream
     * 
     * @param bi
     *          the BufferedImage object
     */
    void encode(BufferedImage bi) throws IOException;
}
