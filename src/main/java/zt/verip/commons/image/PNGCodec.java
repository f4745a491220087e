package zt.verip.commons.image;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * PNGCodec the codec implement for the png type
 */
public class PNGCodec extends ImageCodec {

    /**
     * encode the BufferedImage into the png format
     * 
     * @param bi the BufferedImage object
     * @param dest the Outputstream used for storing the image data
     * 
     * @throws Exception exception for the common error
     */
    @Override
    public void encode(BufferedImage bi, OutputStream dest) throws Exception {
        ImageIO.write(bi, PNG, dest);
    }
}
