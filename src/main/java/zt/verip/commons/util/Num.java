/*
 * Formats doubles with cached DecimalFormat patterns selected by a digit count, using the default
 * locale's separators and half-even rounding. The shared instances are used inside a synchronized
 * method.
 */
package zt.verip.commons.util;

import java.text.DecimalFormat;

public class Num {

	static DecimalFormat df0 = new DecimalFormat("#");
	static DecimalFormat df2 = new DecimalFormat("#0.0##");
	static DecimalFormat df1 = new DecimalFormat("#0.0#");
	static DecimalFormat df3 = new DecimalFormat("#0.0###");
	static DecimalFormat df4 = new DecimalFormat("#0.0####");
	static DecimalFormat df5 = new DecimalFormat("#0.0#####");
	static DecimalFormat df6 = new DecimalFormat("#0.0######");

	/**
	 * Format decimal with a common rule.
	 */
	public static synchronized String format(final double v, final int pn) {
		// pn from 1 to 6 shows at least one and at most pn+1 fraction digits. For example,
		// format(3.14159, 2) gives "3.142" and format(2.0, 2) gives "2.0". Any other pn rounds to
		// an integer.
		switch (pn) {
		case 1:
			return df1.format(v);
		case 2:
			return df2.format(v);
		case 3:
			return df3.format(v);
		case 4:
			return df4.format(v);
		case 5:
			return df5.format(v);
		case 6:
			return df6.format(v);
		default:
			return df0.format(v);
		}
	}

	/**
	 * @see java.text.DecimalFormat
	 */
	public static String format(final double v, final String pattern) {
		return new DecimalFormat(pattern).format(v);
	}

	/**
	 * format a double to a shown content
	 */
	public static String format(final double d) {
		return Num.format(d, 2);
	}

}
