package zt.verip.commons.json;

/**
 * Helpers for the lenient parts of JSONUtil's decoder. Only holds static methods.
 */
public class JSONParseUtil {
	/**
	 * "function(a,b)" or "function name(a,b)"; group 2 holds the parameter text.
	 */
	private static final IRegexp FUNC_HEADER = JSONRegexp.getMatcher("^\\s*function(\\s+[A-Za-z_$][\\w$]*)?\\s*\\(([^()]*)\\)\\s*$", true);

	/**
	 * True for a String of the form "function [name](params)", nothing before or after.
	 */
	public static boolean isFunctionHeader(Object o) {
		if (!(o instanceof String)) {
			return false;
		}
		return FUNC_HEADER.ismatch((String) o);
	}

	/**
	 * The text between the parentheses of a function header, each name trimmed, so
	 * "function( a, b )" gives "a,b". Null when there are no parameters or s is no header.
	 */
	public static String getFunctionParams(String s) {
		String p = FUNC_HEADER.getMatchGroup(s, 2);
		if (p == null || "".equals(p.trim())) {
			return null;
		}
		return p.trim().replaceAll("\\s*,\\s*", ",");
	}

	private JSONParseUtil() {}
}
