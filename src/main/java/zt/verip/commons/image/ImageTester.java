/*
 * Writes sample GIFs through ImageHelper into a fixed directory: an outlined ellipse, a rounded
 * rectangle, a closed polygon, a filled polygon, and two 20x20 circles that differ only in colour.
 */
package zt.verip.commons.image;

import java.awt.Color;

public class ImageTester {
	public static void main(String[] args) throws Exception {
		ImageHelper.createArc(200, 150, 5, new Color(150, 150, 150), new java.io.FileOutputStream("c:\\gtest\\test.gif"));

		ImageHelper.createRoundRect(200, 150, 40, 5, new Color(150, 150, 150), new java.io.FileOutputStream("c:\\gtest\\test1.gif"));

		// The points span 100 by 89, so adding the 6-pixel line width gives a 106x95 image.
		ImageHelper.createAny("0,100,78,90", "0,89,78,23", true, 6, Color.red, new java.io.FileOutputStream("c:\\gtest\\test2.gif"));

		// Without an edge width the image is exactly the 100x89 bounds.
		ImageHelper.createFillAny("0,100,78,90", "0,89,78,23", Color.red, new java.io.FileOutputStream("c:\\gtest\\test3.gif"));

		ImageHelper.createArc(20, 20, 2, 0, 360, new Color(0xcccccc), new java.io.FileOutputStream("c:\\gtest\\welcomecircle.gif"));

		ImageHelper.createArc(20, 20, 2, 0, 360, new Color(0x135fce), new java.io.FileOutputStream("c:\\gtest\\welcomecircle_over.gif"));
	}
}
