package zt.verip.commons.codec;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编码/解码, standard alphabet with padding, on java.util.Base64.
 *
 */
public class Base64 {
	
	/**
	 * One line with no line breaks. A null array gives null.
	 */
	public static String encode(byte[] data) {
		if ( data == null ) {
			return null;
		}
		return java.util.Base64.getEncoder().encodeToString(data);
	}
	
	/**
	 * Whitespace, such as the line breaks of wrapped data, is skipped. Any other character
	 * outside the alphabet throws IllegalArgumentException. A null string gives null.
	 */
	public static byte[] decode(String s) {
		if ( s == null ) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for ( int i=0; i<s.length(); i++ ) {
			char c = s.charAt(i);
			if ( !Character.isWhitespace(c) ) {
				sb.append(c);
			}
		}
		return java.util.Base64.getDecoder().decode(sb.toString());
	}
	
	/**
	 * Decodes, then reads the bytes as UTF-8.
	 */
	public static String decode2str(String s) {
		byte[] b = decode(s);
		if ( b == null ) {
			return null;
		}
		return new String(b, StandardCharsets.UTF_8);
	}
}
