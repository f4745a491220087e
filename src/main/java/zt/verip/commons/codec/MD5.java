package zt.verip.commons.codec;

import java.security.MessageDigest;

/**
 * MD5, 消息摘要算法（Message-Digest Algorithm 5）
 *
 */
public class MD5 {
	
	/**
	 * Encodes the string with the platform default charset, like SHA1.sha1(String). Each of the
	 * 16 digest bytes becomes two lowercase hex chars, so the result has 32 chars.
	 */
	public static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] dg = md.digest(s.getBytes());
			StringBuilder sb = new StringBuilder(dg.length * 2);
			for ( int i=0; i<dg.length; i++ ) {
				sb.append(SHA1.byteHEX(dg[i]));
			}
			return sb.toString();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
