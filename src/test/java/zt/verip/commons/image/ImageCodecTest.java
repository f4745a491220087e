/*
 * Round-trips a 3x2 test pattern through ImageCodec as png, gif, jpg and bmp. It checks sizes, bmp
 * header bytes, how alpha is handled, and pixel values after decoding from bytes, a file and a
 * URL. It then checks the GIFs that ImageHelper draws, by decoding them and counting red and
 * transparent pixels.
 */
package zt.verip.commons.image;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zt.verip.commons.codec.Base64;

class ImageCodecTest {

	/**
	 * Six colours, one for each pixel of the 3x2 pattern, in row order.
	 */
	static final int[] PX = { 0xff0000, 0x00ff00, 0x0000ff, 0xffffff, 0x000000, 0x123456 };

	static BufferedImage fill(BufferedImage bi, int alpha) {
		for (int i = 0; i < 6; i++)
			bi.setRGB(i % 3, i / 3, alpha | PX[i]);
		return bi;
	}

	static byte[] save(BufferedImage bi, String f) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageCodec.save(bi, f, out);
		return out.toByteArray();
	}

	static BufferedImage decode(byte[] b) throws Exception {
		return ImageCodec.decode(new ByteArrayInputStream(b));
	}

	@Test
	void savesEncodesAndDecodesEachFormat(@TempDir Path dir) throws Exception {
		BufferedImage rgb = fill(ImageCodec.createImage(3, 2), 0), argb = fill(ImageCodec.createImageBlend(3, 2), 0x80000000);
		assertEquals(BufferedImage.TYPE_INT_RGB, rgb.getType());
		assertEquals(BufferedImage.TYPE_INT_ARGB, argb.getType());
		for (String f : new String[] { "png", "gif", "jpg", "bmp" }) {
			byte[] b = save(rgb, f);
			assertArrayEquals(b, Base64.decode(ImageCodec.encode64(rgb, f)), f);
			BufferedImage r = decode(b);
			assertEquals(3, r.getWidth(), f);
			assertEquals(2, r.getHeight(), f);
		}
		byte[] bmp = save(rgb, "bmp");
		// 78 = 14-byte file header + 40-byte info header + 2 rows of 12 bytes (3 pixels × 3 bytes
		// = 9, padded to 12). Byte 28 is the bits-per-pixel field.
		assertEquals(78, bmp.length);
		assertEquals("BM", new String(bmp, 0, 2));
		assertEquals(24, bmp[28]);
		assertArrayEquals(bmp, save(argb, "bmp")); // alpha is dropped
		assertArrayEquals(save(rgb, "jpg"), save(argb, "jpg")); // here too
		// "tiff" gives bytes identical to the bmp output.
		assertArrayEquals(bmp, save(rgb, "tiff")); // unknown formats are written as bmp
		Path f = Files.write(dir.resolve("a.bmp"), bmp);
		for (BufferedImage r : new BufferedImage[] { decode(bmp), decode(save(rgb, "png")), ImageCodec.decode(f.toFile()),
				ImageCodec.decode(f.toUri().toURL()) })
			for (int i = 0; i < 6; i++)
				assertEquals(0xff000000 | PX[i], r.getRGB(i % 3, i / 3));
		// Only png keeps alpha: PX[5] at (2,1) comes back with alpha 0x80.
		assertEquals(0x80123456, decode(save(argb, "png")).getRGB(2, 1));
		assertEquals(0xffff0000, decode(save(rgb, "gif")).getRGB(0, 0));

		BufferedImage one = ImageCodec.createImage(8, 8);
		one.getGraphics().fillRect(0, 0, 8, 8);
		ByteArrayOutputStream hi = new ByteArrayOutputStream(), lo = new ByteArrayOutputStream();
		// "jpeg" and "jpg" are both accepted; quality 1 keeps the white fill exact, and quality
		// 0.1 gives fewer bytes.
		ImageCodec.save(one, "jpeg", hi, 1f);
		ImageCodec.save(one, "jpg", lo, 0.1f);
		assertEquals(0xffffffff, decode(hi.toByteArray()).getRGB(4, 4));
		assertTrue(lo.size() < hi.size());

		BufferedImage g = ImageCodec.createGIF(4, 3);
		assertEquals(BufferedImage.TYPE_BYTE_INDEXED, g.getType());
		// Palette entry 0 is fully transparent, so a new GIF reads back as 0 at every pixel.
		assertEquals(0, ((IndexColorModel) g.getColorModel()).getAlpha(0));
		assertEquals(0, g.getRGB(0, 0));
	}

	static int[] gif(java.util.function.Consumer<ByteArrayOutputStream> draw, int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		draw.accept(out);
		BufferedImage r = decode(out.toByteArray());
		assertEquals(w, r.getWidth());
		assertEquals(h, r.getHeight());
		int[] c = new int[4]; // red pixels, transparent pixels, corner, middle
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int p = r.getRGB(x, y);
				c[0] += p == 0xffff0000 ? 1 : 0;
				c[1] += p >>> 24 == 0 ? 1 : 0;
			}
		c[2] = r.getRGB(0, 0);
		c[3] = r.getRGB(w / 2, h / 2);
		return c;
	}

	@Test
	void helperDrawsGifsOfTheAskedSize() throws Exception {
		Color red = Color.red;
		// Each helper writes a GIF to the stream; gif decodes it and checks that its size is the
		// expected one.
		int[] rr = gif(o -> ImageHelper.createRoundRect(20, 10, 8, 2, red, o), 20, 10);
		int[] rc = gif(o -> ImageHelper.createRect(20, 10, 2, red, o), 20, 10);
		assertEquals(0, rr[2]); // rounded corner stays transparent
		assertEquals(0xffff0000, rc[2]);
		assertTrue(rr[0] < rc[0] && rr[0] > 40);
		assertEquals(0, rc[3]);
		// 20×10 = 200 pixels, so every pixel of the rectangle is either red border or transparent.
		assertEquals(200, rc[0] + rc[1]);
		int[] full = gif(o -> ImageHelper.createArc(20, 10, 2, red, o), 20, 10);
		int[] quarter = gif(o -> ImageHelper.createArc(20, 10, 2, 0, 90, red, o), 20, 10);
		// The 0 to 90 degree arc must draw fewer than half the red pixels of the full arc.
		assertTrue(quarter[0] > 10 && quarter[0] * 2 < full[0]);
		assertEquals(0, full[3]);
		// Points come as comma-separated x and y lists, and the image is the extent plus the line
		// width: closed spans 0..10 by 0..8, giving 12×10; open spans 10..20 by 5..13, also 12×10.
		int[] closed = gif(o -> ImageHelper.createAny("0,10,5", "0,0,8", true, 2, red, o), 12, 10);
		int[] open = gif(o -> ImageHelper.createAny("10,20,15", "5,5,13", false, 2, red, o), 12, 10);
		assertTrue(open[0] > 10 && open[0] < closed[0]);
		// The fill without a width spans 10×8, and its middle pixel is red.
		assertEquals(0xffff0000, gif(o -> ImageHelper.createFillAny("0,10,5", "0,0,8", red, o), 10, 8)[3]);
		// With width 4, the extent 0..10 by 0..8 grows to 14×12.
		int[] wide = gif(o -> ImageHelper.createFillAny("0,10,5,9", "0,0,8", 4, red, o), 14, 12);
		assertEquals(0xffff0000, wide[2]); // the edge reaches the corner
		assertEquals(0xffff0000, wide[3]);
	}
}
