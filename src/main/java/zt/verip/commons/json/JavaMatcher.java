package zt.verip.commons.json;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IRegexp on java.util.regex. The pattern is compiled once; each call makes its own Matcher, so
 * one instance may be shared between threads.
 */
public class JavaMatcher implements IRegexp {
	private final Pattern pattern;

	public JavaMatcher(String pattern) {
		this(pattern, false);
	}

	/**
	 * Multiline lets '^' and '$' match at line ends and '.' match line breaks.
	 */
	public JavaMatcher(String pattern, boolean multiline) {
		this.pattern = multiline ? Pattern.compile(pattern, Pattern.MULTILINE | Pattern.DOTALL) : Pattern.compile(pattern);
	}

	/**
	 * The group of the first match found in expr. Null when expr is null, nothing matches, the
	 * group is out of range or took no part in the match.
	 */
	public String getMatchGroup(String expr, int group_idx) {
		if (expr == null) {
			return null;
		}
		Matcher m = pattern.matcher(expr);
		if (!m.find() || group_idx < 0 || group_idx > m.groupCount()) {
			return null;
		}
		return m.group(group_idx);
	}

	/**
	 * True when the whole of expr matches. A null expr never matches.
	 */
	public boolean ismatch(String expr) {
		if (expr == null) {
			return false;
		}
		return pattern.matcher(expr).matches();
	}
}
