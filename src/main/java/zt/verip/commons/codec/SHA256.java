/*
 * Computes SHA-256 digests as 64-character lowercase hex, in the same shape as SHA1. init must
 * precede update, and result or mddata ends the run. The static sha256 helpers hash a string, byte
 * range, file or stream on a new instance and rethrow failures unchecked.
 */
package zt.verip.commons.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SHA256 implements Hash {


  private MessageDigest md;

  public SHA256() {

  }

  public int getBlockSize() {
	// Like SHA1's 20, this is the digest length: 32 bytes for SHA-256.
	return 32;
  }

  public void init() throws Exception {
	md = MessageDigest.getInstance("SHA-256");
  }

  /**
   * Returns "" before init. Because digest resets the state, calling this after result, or twice,
   * yields the hash of empty input.
   */
  public String mddata() throws Exception {
	if (md == null) {
	  return "";
	}
	String retHexStr = "";
	byte[] dg = md.digest();
	if (dg == null) {
	  return "";
	}
	for (int i = 0; i < dg.length; i++) {
	  retHexStr += byteHEX(dg[i]);
	}
	return retHexStr;
  }

  /**
   * Byte 0x0F gives "0f". The & 0X0F strips the sign bits that >>> leaves on negative bytes.
   */
  public static String byteHEX(byte ib) {
	char[] Digit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
					'a', 'b', 'c', 'd', 'e', 'f'};
	char[] ob = new char[2];
	ob[0] = Digit[ (ib >>> 4) & 0X0F];
	ob[1] = Digit[ib & 0X0F];
	String s = new String(ob);
	return s;
  }

  public byte[] result() throws Exception {
	return md.digest();
  }

  public void update(byte[] buf, int offset, int length) throws Exception {
	if (buf == null) {
	  return;
	}
	// A null buffer is ignored earlier, leaving the digest unchanged; a bad offset or length is
	// rejected by MessageDigest.
	md.update(buf, offset, length);
  }

  public void update(byte[] buf) throws Exception {
	if (buf == null) {
	  return;
	}
	update(buf, 0, buf.length);
  }

  public static String sha256(String s) {
	SHA256 sha = new SHA256();
	try {
	  sha.init();
	  // Uses the platform default charset; pass enc to make the result the same on every machine.
	  sha.update(s.getBytes());
	  return sha.mddata();
	}
	catch (Exception ex) {
	  throw new RuntimeException(ex);
	}
  }

  public static String sha256(String s, String enc) {
	SHA256 sha = new SHA256();
	try {
	  sha.init();
	  sha.update(s.getBytes(enc));
	  return sha.mddata();
	}
	catch (Exception ex) {
	  throw new RuntimeException(ex);
	}
  }

  public static String sha256(byte[] buf, int offset, int length) {
	SHA256 sha = new SHA256();
	try {
	  sha.init();
	  sha.update(buf, offset, length);
	  return sha.mddata();
	}
	catch (Exception ex) {
	  throw new RuntimeException(ex);
	}
  }

  public static String sha256(byte[] buf) {
	return sha256(buf, 0, buf.length);
  }

  public static String sha256(File file) {
	// Returns null for a null path, a directory or a missing file. An I/O error during reading
	// becomes a RuntimeException, and the stream is still closed.
	if (file == null || !file.isFile()) {
	  return null;
	}
	FileInputStream in = null;
	try {
	  in = new FileInputStream(file);
	  return sha256(in);
	}
	catch (Exception ex) {
	  throw new RuntimeException(ex);
	}
	finally {
	  try {
		if (in != null) {
		  in.close();
		}
	  }
	  catch (Exception ex) {}
	}
  }

  /**
   * The caller keeps ownership of the stream, and it is not closed here.
   */
  public static String sha256(InputStream in) {
	if (in == null) {
	  return null;
	}
	SHA256 sha = new SHA256();
	try {
	  sha.init();
	  final byte[] buf = new byte[8192];
	  int len = 0;
	  while ( (len = in.read(buf)) > 0) {
		sha.update(buf, 0, len);
	  }
	  return sha.mddata();
	}
	catch (Exception ex) {
	  throw new RuntimeException(ex);
	}
  }
}
