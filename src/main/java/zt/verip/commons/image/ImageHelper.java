package zt.verip.commons.image;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

/**
 * some tool methods for the image drawing or image converter
 */
public final class ImageHelper {
	/**
	 * create an gif image with round rect
	 * 
	 * @param w
	 *            the full width of the gif image
	 * @param h
	 *            the full height of the gif image
	 * @param arcwd
	 *            the corner size of the round line for the round rect
	 * @param linewidth
	 *            the line width of the round rect
	 * @param c
	 *            the color of the round rect
	 * @param out
	 *            the outputsteam to store the generated gif image
	 */
	public static void createRoundRect(int w, int h, int arcwd, int linewidth, Color c, OutputStream out) {
		try {
			BufferedImage bi = ImageCodec.createGIF(w, h);
			Graphics2D gx = bi.createGraphics();
			gx.setBackground(new Color(0, 0, 0, 0));
			gx.setColor(c);
			gx.setStroke(new BasicStroke(linewidth));
			gx.drawRoundRect(linewidth / 2, linewidth / 2, w - linewidth, h - linewidth, arcwd, arcwd);
			gx.dispose();
			ImageCodec.save(bi, ImageCodec.GIF, out);
		} catch (Exception ex) {
		}
	}

	/**
	 * create an gif image with rect
	 * 
	 * @param w
	 *            the full width of the gif image
	 * @param h
	 *            the full height of the gif image
	 * @param linewidth
	 *            the line width of the rect
	 * @param c
	 *            the color of the rect
	 * @param out
	 *            the outputsteam to store the generated gif image
	 */
	public static void createRect(int w, int h, int linewidth, Color c, OutputStream out) {
		try {
			BufferedImage bi = ImageCodec.createGIF(w, h);
			Graphics2D gx = bi.createGraphics();
			gx.setBackground(new Color(0, 0, 0, 0));
			gx.setColor(c);
			gx.setStroke(new BasicStroke(linewidth));
			gx.drawRect(linewidth / 2, linewidth / 2, w - linewidth, h - linewidth);
			gx.dispose();
			ImageCodec.save(bi, ImageCodec.GIF, out);
		} catch (Exception ex) {
		}
	}

	/**
	 * create an gif image with circle/ellipse
	 * 
	 * @param w
	 *            the full width of the gif image
	 * @param h
	 *            the full height of the gif image
	 * @param linewidth
	 *            the line width of the circle/ellipse
	 * @param c
	 *            the color of the circle/ellipse
	 * @param out
	 *            the outputsteam to store the generated gif image
	 */
	public static void createArc(int w, int h, int linewidth, Color c, OutputStream out) {
		createArc(w, h, linewidth, 0, 360, c, out);
	}

	/**
	 * create an gif image with arc(part of circle/ellipse)
	 * 
	 * @param w
	 *            the full width of the gif image
	 * @param h
	 *            the full height of the gif image
	 * @param linewidth
	 *            the line width of the arc
	 * @param start
	 *            the start angle of the round
	 * @param end
	 *            the end angle of the round
	 * @param c
	 *            the color of the circle/ellipse
	 * @param out
	 *            the outputsteam to store the generated gif image
	 */
	public static void createArc(int w, int h, int linewidth, int start, int end, Color c, OutputStream out) {
		try {
			BufferedImage bi = ImageCodec.createGIF(w, h);
			Graphics2D gx = bi.createGraphics();
			gx.setBackground(new Color(0, 0, 0, 0));
			gx.setColor(c);
			gx.setStroke(new BasicStroke(linewidth));
			gx.drawArc(linewidth / 2, linewidth / 2, w - linewidth, h - linewidth, start, end - start);
			gx.dispose();
			ImageCodec.save(bi, ImageCodec.GIF, out);
		} catch (Exception ex) {
		}
	}

	/**
	 * create an gif image with a polygon or multiple line
	 * 
	 * @param xs
	 *            the x point set in comma split string
	 * @param ys
	 *            the y point set in comma split string
	 * @param closed
	 *            closed polygon if <code>true</code>, else non-closed multiple line
	 * @param linewidth
	 *            the line width of the polygon
	 * @param c
	 *            the color of the polygon
	 * @param out
	 *            the outputsteam to store the generated gif image
	 */
	public static void createAny(String xs, String ys, boolean closed, int linewidth, Color c, OutputStream out) {
		try {
			Polygon p = new Polygon();
			String[] xa = xs.split(",");
			String[] ya = ys.split(",");
			int n = xa.length < ya.length ? xa.length : ya.length;
			for (int i = 0; i < n; i++) {
				p.addPoint(zt.verip.commons.ZT.parseInt(xa[i]), zt.verip.commons.ZT.parseInt(ya[i]));
			}
			Rectangle rc = p.getBounds();
			BufferedImage bi = ImageCodec.createGIF(rc.width + linewidth, rc.height + linewidth);
			Graphics2D gx = bi.createGraphics();
			gx.setBackground(new Color(0, 0, 0, 0));
			gx.setColor(c);
			gx.setStroke(new BasicStroke(linewidth));
			p.translate(-rc.x + linewidth / 2, -rc.y + linewidth / 2);
			if (closed) {
				gx.drawPolygon(p);
			} else {
				int j = 0;
				for (int i = 0; i < p.npoints; i++) {
					gx.drawLine(p.xpoints[j], p.ypoints[j], p.xpoints[i], p.ypoints[i]);
					j = i;
				}
			}
			gx.dispose();
			ImageCodec.save(bi, ImageCodec.GIF, out);
		} catch (Exception ex) {
		}
	}

	/**
	 * create an gif image with a filled polygon shape
	 * 
	 * @param xs
	 *            the x point set in comma split string
	 * @param ys
	 *            the y point set in comma split string
	 * @param c
	 *            the color of the polygon
	 * @param out
	 *            the outputsteam to store the generated gif image
	 */
	public static void createFillAny(String xs, String ys, Color c, OutputStream out) {
		try {
			Polygon p = new Polygon();
			String[] xa = xs.split(",");
			String[] ya = ys.split(",");
			int n = xa.length < ya.length ? xa.length : ya.length;
			for (int i = 0; i < n; i++) {
				p.addPoint(zt.verip.commons.ZT.parseInt(xa[i]), zt.verip.commons.ZT.parseInt(ya[i]));
			}
			Rectangle rc = p.getBounds();
			BufferedImage bi = ImageCodec.createGIF(rc.width, rc.height);
			Graphics2D gx = bi.createGraphics();
			gx.setBackground(new Color(0, 0, 0, 0));
			gx.setColor(c);
			p.translate(-rc.x, -rc.y);
			gx.fillPolygon(p);
			gx.dispose();
			ImageCodec.save(bi, ImageCodec.GIF, out);
		} catch (Exception ex) {
		}
	}

	/**
	 * create an gif image with a filled polygon shape with a expanded edge
	 * 
	 * @param xs
	 *            the x point set in comma split string
	 * @param ys
	 *            the y point set in comma split string
	 * @param linewidth
	 *            the line width of the expanded edge of the polygon
	 * @param c
	 *            the color of the polygon
	 * @param out
	 *            the outputsteam to store the generated gif image
	 */
	public static void createFillAny(String xs, String ys, int linewidth, Color c, OutputStream out) {
		try {
			Polygon p = new Polygon();
			String[] xa = xs.split(",");
			String[] ya = ys.split(",");
			int n = xa.length < ya.length ? xa.length : ya.length;
			for (int i = 0; i < n; i++) {
				p.addPoint(zt.verip.commons.ZT.parseInt(xa[i]), zt.verip.commons.ZT.parseInt(ya[i]));
			}
			Rectangle rc = p.getBounds();
			BufferedImage bi = ImageCodec.createGIF(rc.width + linewidth, rc.height + linewidth);
			Graphics2D gx = bi.createGraphics();
			gx.setBackground(new Color(0, 0, 0, 0));
			gx.setColor(c);
			p.translate(-rc.x + linewidth / 2, -rc.y + linewidth / 2);
			gx.fillPolygon(p);
			gx.setStroke(new BasicStroke(linewidth));
			gx.drawPolygon(p);
			gx.dispose();
			ImageCodec.save(bi, ImageCodec.GIF, out);
		} catch (Exception ex) {
		}
	}
}
