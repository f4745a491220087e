package zt.verip.commons.image;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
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
        params.setDestinationType(new javax.imageio.ImageTypeSpecifier(IndexColorModel
            .getRGBdefault(), IndexColorModel.getRGBdefault().createCompatibleSampleModel(16, 16)));
        params.setCompressionQuality(quality);
        params.setProgressiveMode(JPEGImageWriteParam.MODE_DISABLED);
        ImageOutputStream imageOut = ImageIO.createImageOutputStream(dest);
        writer.setOutput(imageOut);
        writer.write(null, new IIOImage(bi, null, null), params);
        imageOut.close();
        writer.dispose();
    }
}
