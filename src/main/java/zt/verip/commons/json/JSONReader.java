package zt.verip.commons.json;

import java.math.BigInteger;

import zt.verip.commons.VeripException;

/**
 * Lenient tokenizer behind JSONUtil.decode(JSONReader) and decodeArray(JSONReader). Besides
 * plain JSON it reads single quoted strings, unquoted keys and values and function headers.
 */
public class JSONReader {
	/**
	 * Characters ending an unquoted token outside parentheses.
	 */
	private static final String TERMINATORS = ",:;=[]{}\"'";
	private static final IRegexp NUMBER = JSONRegexp.getMatcher("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][-+]?[0-9]+)?");

	private final String text;
	/**
	 * Index of the next character. Reading past the end leaves it at length + 1, so back() after
	 * the end still returns to the end.
	 */
	private int pos = 0;

	public JSONReader(String s) {
		this.text = s != null ? s : "";
	}

	/**
	 * The next character, 0 at the end.
	 */
	public char next() {
		if (pos >= text.length()) {
			pos = text.length() + 1;
			return 0;
		}
		return text.charAt(pos++);
	}

	/**
	 * The next character that is not whitespace, 0 at the end.
	 */
	public char nextClean() {
		for (;;) {
			char c = next();
			if (c == 0 || !isSpace(c)) {
				return c;
			}
		}
	}

	/**
	 * Steps back one character, so the last one read is read again.
	 */
	public void back() {
		if (pos > 0) {
			pos--;
		}
	}

	/**
	 * The last character read, without moving; 0 before the start or past the end.
	 */
	public char peek() {
		int i = pos - 1;
		return (i >= 0 && i < text.length()) ? text.charAt(i) : 0;
	}

	/**
	 * True when the rest of the text from the current position matches the whole regex, e.g.
	 * "null.*". '.' also matches line breaks.
	 */
	public boolean matches(String regex) {
		String rest = pos < text.length() ? text.substring(pos) : "";
		return JSONRegexp.getMatcher(regex, true).ismatch(rest);
	}

	public RuntimeException syntaxError(String message) {
		int at = Math.min(pos, text.length());
		int from = Math.max(0, at - 20);
		return new VeripException(message + " at character " + at + " near \"" + text.substring(from, at) + "\"");
	}

	/**
	 * Reads one value: a quoted string ('"' or '\''), an object, an array, Boolean, null, a
	 * Number, else the unquoted token as a String. An unquoted "function(a,b)" header comes back
	 * as one String ending at ')', with the position left right before its '{'.
	 */
	public Object nextValue() {
		char c = nextClean();
		switch (c) {
		case '"':
		case '\'':
			return nextString(c);
		case '{':
			back();
			return JSONUtil.decode(this);
		case '[':
			back();
			return JSONUtil.decodeArray(this);
		default:
			break;
		}
		back();
		// Separators inside parentheses belong to the token, so "function(a,b)" stays whole.
		// Whitespace is kept and trimmed at the end.
		StringBuffer sb = new StringBuffer();
		int depth = 0;
		for (;;) {
			c = next();
			if (c == 0 && pos > text.length()) {
				break;
			}
			if (depth == 0 && TERMINATORS.indexOf(c) >= 0) {
				break;
			}
			if (c == '(') {
				depth++;
			} else if (c == ')' && depth > 0) {
				depth--;
			}
			sb.append(c);
		}
		back();
		String s = sb.toString().trim();
		if ("".equals(s)) {
			throw syntaxError("Missing value");
		}
		if ("true".equalsIgnoreCase(s)) {
			return Boolean.TRUE;
		}
		if ("false".equalsIgnoreCase(s)) {
			return Boolean.FALSE;
		}
		if ("null".equalsIgnoreCase(s)) {
			return null;
		}
		return toNumber(s);
	}

	/**
	 * Reads up to the closing quote; the opening one is already read.
	 */
	private String nextString(char quote) {
		StringBuffer sb = new StringBuffer();
		for (;;) {
			char c = next();
			if (c == 0 && pos > text.length()) {
				throw syntaxError("Unterminated string");
			}
			if (c == quote) {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			c = next();
			switch (c) {
			case 'b':
				sb.append('\b');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'n':
				sb.append('\n');
				break;
			case 'f':
				sb.append('\f');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 'u':
				if (pos + 4 > text.length()) {
					throw syntaxError("Illegal escape");
				}
				try {
					sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				} catch (NumberFormatException e) {
					throw syntaxError("Illegal escape");
				}
				pos += 4;
				break;
			default:
				if (c == 0 && pos > text.length()) {
					throw syntaxError("Unterminated string");
				}
				// \" \' \\ \/ and any other escaped character stand for themselves.
				sb.append(c);
			}
		}
	}

	/**
	 * Integer, Long or BigInteger for whole numbers, Double with a fraction or exponent. Anything
	 * else, including numbers with leading zeros such as "007", stays a String.
	 */
	private static Object toNumber(String s) {
		if (!NUMBER.ismatch(s)) {
			return s;
		}
		if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
			return Double.valueOf(s);
		}
		BigInteger b = new BigInteger(s);
		if (b.bitLength() < 32) {
			return Integer.valueOf(b.intValue());
		}
		if (b.bitLength() < 64) {
			return Long.valueOf(b.longValue());
		}
		return b;
	}

	private static boolean isSpace(char c) {
		return c <= ' ' || Character.isWhitespace(c) || c == '\u00a0' || c == '\ufeff';
	}
}
