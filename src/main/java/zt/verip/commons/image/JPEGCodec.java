package zt.verip.commons.image;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

/**
 * the codec implement for the jpeg type
 */
public class JPEGCodec extends ImageCodec {

    /**
     * encode the BufferedImage into the jpeg format
     * 
     * @param bi the BufferedImage object
     * @param dest the Outputstream used for storing the image data
     * 
     * @throws Exception exception for the common error
     */
    @Override
    public void encode(BufferedImage bi, OutputStream dest) throws Exception {
        Iterator<?> writers = ImageIO.getImageWritersByFormatName(JPEG);
        ImageWriter writer = (ImageWriter) writers.next();
        JPEGImageWriteParam params = new JPEGImageWriteParam(null);
        params.setCompressionMode(JPEGImageWriteParam.MODE_EXPLICIT);
        params.setDestinationType(javax.imageio.ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
        params.setCompressionQuality(quality);
        params.setProgressiveMode(JPEGImageWriteParam.MODE_DISABLED);
        if (bi.getColorModel().hasAlpha()) {
            // JPEG has no alpha: the colour channels alone are written, as RGB
            BufferedImage rgb = createImage(bi.getWidth(), bi.getHeight());
            rgb.setRGB(0, 0, bi.getWidth(), bi.getHeight(), bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth()), 0, bi.getWidth());
            bi = rgb;
        }
        ImageOutputStream imageOut = ImageIO.createImageOutputStream(dest);
        writer.setOutput(imageOut);
        writer.write(null, new IIOImage(bi, null, null), params);
        imageOut.close();
        writer.dispose();
    }
}
