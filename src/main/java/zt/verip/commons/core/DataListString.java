/*
 * Builds a DataList of strings by splitting text on a separator, which is a comma by default;
 * parse can either replace or append to the existing items.
 */
package zt.verip.commons.core;

public class DataListString extends DataList<String> {

	private static final long serialVersionUID = 2020736649616098270L;

	public DataListString(String s, String sep) {
		parse(s, sep, true);
	}

	public DataListString(String s) {
		parse(s, ",", true);
	}

	public DataListString() {

	}

	public void parse(String s, String sep, boolean clear) {
		if (clear)
			clear();
		if (s != null) {
			// The separator is a regular expression, so characters such as '.' or '|' need
			// escaping, and String.split drops trailing empty pieces.
			String[] ss = s.split(sep);
			for (String sc : ss) {
				add(sc);
			}
		}
	}
}
