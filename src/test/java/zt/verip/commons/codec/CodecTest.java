package zt.verip.commons.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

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
		assertEquals(-1, s.indexOf('\n'));
		assertArrayEquals(data, Base64.decode(s));
		assertEquals("aGVsbG8gd29ybGQ=", Base64.encode("hello world".getBytes(StandardCharsets.UTF_8)));
		assertEquals("hello world", Base64.decode2str("aGVsbG8gd29ybGQ="));
	}
}
