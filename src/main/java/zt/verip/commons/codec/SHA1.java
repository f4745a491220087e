/*
 * Computes SHA-1 digests as lowercase hex. An instance wraps one MessageDigest: init creates it,
 * update feeds bytes, and result or mddata finishes it. The static sha1 helpers run that sequence
 * on a fresh instance for a string, byte range, file or stream, and wrap any checked failure in a
 * RuntimeException.
 */
package zt.verip.commons.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * SHA1, 安全哈希算法（Secure Hash Algorithm）
 *
 */
public class SHA1 implements Hash {
	
	private MessageDigest md;
	
	public SHA1() {
		
	}
	
	/**
	 * 20 is the SHA-1 digest length in bytes.
	 */
	public int getBlockSize() {
		return 20;
	}

	public void init() throws Exception {
		md = MessageDigest.getInstance("SHA-1");
	}
	
	/**
	 * MessageDigest.digest resets the digest, so only the first call to mddata or result after the
	 * updates yields that data's hash; a second call hashes empty input.
	 */
	public String mddata() throws Exception {
		if ( md == null ) {
			return "";
		}
		String retHexStr = "";
		byte[] dg = md.digest();
		if ( dg == null ) {
			return "";
		}
		for ( int i=0; i<dg.length; i++ ) {
			retHexStr += byteHEX(dg[i]);
		}
		return retHexStr;
	}
	/**
	 * The shift works on the sign-extended int, so the mask keeps each nibble in 0..15. For
	 * example, byte 0xFA (-6) gives 'f' then 'a'.
	 */
	public static String byteHEX(byte ib) {
		char[] Digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		char[] ob = new char[2];
		ob[0] = Digit[(ib >>> 4) & 0X0F];
		ob[1] = Digit[ib & 0X0F];
		String s = new String(ob);
		return s;
	}
	
	public byte[] result() throws Exception {
		return md.digest();
	}
	public void update(byte[] buf, int offset, int length) throws Exception {
		if ( buf == null ) {
			return;
		}
		md.update(buf, offset, length);
	}
	public void update(byte[] buf) throws Exception {
		if ( buf == null ) {
			return;
		}
		update(buf, 0, buf.length);
	}
	
	public static String sha1(String s) {
		SHA1 sha = new SHA1();
		try {
			sha.init();
			// getBytes without a charset uses the platform default, so non-ASCII text can hash
			// differently on other machines. The two-argument form fixes the encoding.
			sha.update(s.getBytes());
			return sha.mddata();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public static String sha1(String s, String enc) {
		SHA1 sha = new SHA1();
		try {
			sha.init();
			sha.update(s.getBytes(enc));
			return sha.mddata();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public static String sha1(byte[] buf, int offset, int length) {
		SHA1 sha = new SHA1();
		try {
			sha.init();
			sha.update(buf, offset, length);
			return sha.mddata();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public static String sha1(byte[] buf) {
		return sha1(buf, 0, buf.length);
	}
	
	public static String sha1(File file) {
		if ( file == null || !file.isFile() ) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			return sha1(in);
		} catch ( Exception ex ) {
			throw new RuntimeException(ex);
		} finally {
			try {
				if ( in != null ) {
					in.close();
				}
			} catch ( Exception ex ) {}
		}
	}
	
	/**
	 * Reads 8192-byte chunks until read returns 0 or -1, and leaves the stream open. The File
	 * overload closes its own stream.
	 */
	public static String sha1(InputStream in) {
		if ( in == null ) {
			return null;
		}
		SHA1 sha = new SHA1();
		try {
			sha.init();
			final byte[] buf = new byte[8192];
			int len = 0;
			while ( (len = in.read(buf)) > 0 ) {
				sha.update(buf, 0, len);
			}
			return sha.mddata();
		} catch ( Exception ex ) {
			throw new RuntimeException(ex);
		}
	}
}
