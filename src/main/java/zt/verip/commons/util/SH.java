package zt.verip.commons.util;

import zt.verip.commons.core.DataList;

/**
 * Plain string helpers; StringHelper reaches them under its own name.
 */
public class SH {

	/**
	 * Replace every occurrence of from with to, literally (not a regular expression).
	 */
	public static String $replace(final String s, final String from, final String to) {
		if (s == null || from == null || from.length() == 0) {
			return s;
		}
		return s.replace(from, to == null ? "" : to);
	}

	/**
	 * Split s at every sep, literally, as DataList.split does; empty parts are kept.
	 */
	public static String[] $split(final String s, final String sep) {
		if (s == null) {
			return new String[0];
		}
		if (sep == null) {
			return new String[] { s };
		}
		return DataList.split(s, sep).toArray(new String[0]);
	}

	/**
	 * Remove each span from begin through the next end.
	 */
	public static String clear(final String s, final String begin, final String end) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int from = 0;
		int i;
		while ((i = s.indexOf(begin, from)) >= 0) {
			int j = s.indexOf(end, i + begin.length());
			if (j < 0) {
				break;
			}
			sb.append(s, from, i);
			from = j + end.length();
		}
		sb.append(s.substring(from));
		return sb.toString();
	}

	/**
	 * The text of v cut to n characters; more is appended only when it was cut.
	 */
	public static String cut(final Object v, final int n, final String more) {
		if (v == null) {
			return "";
		}
		String s = v.toString();
		if (n < 0 || s.length() <= n) {
			return s;
		}
		return s.substring(0, n) + (more == null ? "" : more);
	}
}
