/*
 * Checks the codec helpers against fixed known answers. These cover hex digests from MD5, SHA-1
 * and SHA-256 over strings, byte ranges, streams and files, and Base64 encoding without line
 * breaks. AES-128 in CFB mode is checked against a published test vector. The cipher part also
 * shows the order of calls: init, then update and doFinal over one output buffer, with a fresh
 * init before each new use.
 */
package zt.verip.commons.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CodecTest {

	@Test
	void md5IsLowercaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.md5(""));
	}

	@Test
	void base64RoundTrip() {
		byte[] data = new byte[200];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		String s = Base64.encode(data);
		// The 200 bytes encode to 268 characters, longer than one 76-character MIME line, so
		// finding no newline shows the encoder does not wrap.
		assertEquals(-1, s.indexOf('\n'));
		assertArrayEquals(data, Base64.decode(s));
		assertEquals("aGVsbG8gd29ybGQ=", Base64.encode("hello world".getBytes(StandardCharsets.UTF_8)));
		assertEquals("hello world", Base64.decode2str("aGVsbG8gd29ybGQ="));
	}

	@Test
	void shaDigests(@TempDir File dir) throws Exception {
		String sha1 = "a9993e364706816aba3e25717850c26c9cd0d89d";
		String sha256 = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
		assertEquals(sha1, SHA1.sha1("abc"));
		// Offset 1 and length 3 pick "abc" out of "xabcx", so the digest must equal the plain
		// SHA-1 of "abc".
		assertEquals(sha1, SHA1.sha1("xabcx".getBytes(), 1, 3));
		assertEquals(sha256, SHA256.sha256("abc", "UTF-8"));
		assertEquals(sha256, SHA256.sha256(new ByteArrayInputStream("abc".getBytes())));
		File f = new File(dir, "abc");
		Files.write(f.toPath(), "abc".getBytes());
		assertEquals(sha1, SHA1.sha1(f));
		assertEquals(sha256, SHA256.sha256(f));
		SHA256 h = new SHA256();
		h.init();
		assertEquals(h.result().length, h.getBlockSize());
		// A directory cannot be read as a file, and sha1 reports that as null instead of throwing.
		assertEquals(null, SHA1.sha1(dir));
		// An empty array still gets a digest, the SHA-1 of no input.
		assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", SHA1.sha1(new byte[0]));
	}

	@Test
	void aes128cfbNistVector() throws Exception {
		// NIST SP 800-38A, F.3.13 CFB128-AES128.Encrypt
		HexFormat h = HexFormat.of();
		byte[] key = h.parseHex("2b7e151628aed2a6abf7158809cf4f3c");
		byte[] iv = h.parseHex("000102030405060708090a0b0c0d0e0f");
		byte[] pt = h.parseHex("6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e51"
				+ "30c81c46a35ce411e5fbc1191a0a52eff69f2445df4f9b17ad2b417be66c3710");
		String ct = "3b3fd92eb72dad20333449f8e83cfb4ac8a64537a0b3a93fcde3cdad9f1ce58b"
				+ "26751f67a3cbb140b1808cf187a4f4dfc04b05357c5d1c0eeac4c66f9ff7f2e6";
		Cipher c = new AES128CFB();
		c.init(Cipher.ENCRYPT, key, iv);
		assertEquals(ct, h.formatHex(c.doFinal(pt, 0, pt.length)));
		c.init(Cipher.DECRYPT, key, iv);
		byte[] out = new byte[pt.length];
		// Decryption is split into a 16-byte update and a 48-byte doFinal writing at offset 16;
		// together they must give the same plaintext a single call would.
		c.update(h.parseHex(ct), 0, 16, out, 0);
		c.doFinal(h.parseHex(ct), 16, 48, out, 16);
		assertArrayEquals(pt, out);
		// longer keys and IVs are cut to 16 bytes
		c.init(Cipher.ENCRYPT, java.util.Arrays.copyOf(key, 24), java.util.Arrays.copyOf(iv, 32));
		// Only the first 16 bytes of the longer key and IV are used, so the first block still
		// matches the vector.
		assertEquals(ct.substring(0, 32), h.formatHex(c.doFinal(pt, 0, 16)));
		// init rejects a 5-byte key, since it cannot be cut to 16 bytes.
		assertThrows(Exception.class, () -> c.init(Cipher.ENCRYPT, new byte[5], iv));
		assertThrows(Exception.class, () -> c.doFinal(pt, 0, 16));
	}
}
