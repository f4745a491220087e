package zt.verip.commons.image;

import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * GIFCodec the codec implement for the gif type
 */
public class GIFCodec extends ImageCodec {

	/**
	 * @param bi
	 *          {@inheritDoc}
	 */
	@Override
	public void encode(java.awt.image.BufferedImage bi, OutputStream dest) throws Exception {
		ImageIO.write(bi, GIF, dest);
	}
}
