/*
 * Checks charset guessing from bytes, file paths and URLs. Byte order marks settle UTF-8 and
 * UTF-16; otherwise the byte patterns choose among GBK, UTF-8, Big5, GB18030 and US-ASCII. Data
 * that looks binary or cannot be read gives null. The path and URL forms must give the same
 * answers as the byte form for the same content.
 */
package zt.verip.commons.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextFileCharsetFinderTest {

	/**
	 * One Chinese sample with digits and a full-width stop, encoded several ways so the same text
	 * is tried in each charset.
	 */
	private static final String ZH = "中华人民共和国成立于1949年。";

	@Test
	void guessesFromBytes() throws Exception {
		assertEquals("GBK", TextFileCharsetFinder.getCharset(ZH.getBytes("GBK")));
		// These GBK bytes also form valid-looking UTF-8 two-byte pairs, yet the finder must still
		// report GBK.
		assertEquals("GBK", TextFileCharsetFinder.getCharset("联通".getBytes("GBK")));
		assertEquals("UTF-8", TextFileCharsetFinder.getCharset(ZH.getBytes("UTF-8")));
		assertEquals("UTF-8", TextFileCharsetFinder.getCharset(("\uFEFF" + ZH).getBytes("UTF-8")));
		// A lone UTF-8 byte order mark with no text after it still counts as UTF-8.
		assertEquals("UTF-8", TextFileCharsetFinder.getCharset("\uFEFF".getBytes("UTF-8")));
		// Both byte orders come back as plain UTF-16, leaving the mark to pick the order when
		// decoding.
		assertEquals("UTF-16", TextFileCharsetFinder.getCharset(("\uFEFF" + ZH).getBytes("UTF-16LE")));
		assertEquals("UTF-16", TextFileCharsetFinder.getCharset(("\uFEFF" + ZH).getBytes("UTF-16BE")));
		assertEquals("Big5", TextFileCharsetFinder.getCharset("繁體中文測試，臺灣".getBytes("Big5")));
		// The surrogate pair is U+20000, outside GBK, which GB18030 encodes in four bytes and so
		// pushes the guess to GB18030.
		assertEquals("GB18030", TextFileCharsetFinder.getCharset("\uD840\uDC00汉字".getBytes("GB18030")));
		assertEquals("US-ASCII", TextFileCharsetFinder.getCharset("plain\ttext\r\n".getBytes()));
		// A zero byte, low control bytes, or high bytes that fit no charset each give null, as
		// does a null array.
		assertNull(TextFileCharsetFinder.getCharset(new byte[] { 'a', 0, 'b' }));
		assertNull(TextFileCharsetFinder.getCharset(new byte[] { 1, 2, 3, 4, 'a' }));
		assertNull(TextFileCharsetFinder.getCharset(new byte[] { (byte) 0x80, (byte) 0xFF, (byte) 0x80, (byte) 0xFF }));
		assertNull(TextFileCharsetFinder.getCharset((byte[]) null));
	}

	@Test
	void guessesFromPathAndUrl(@TempDir File dir) throws Exception {
		File gbk = new File(dir, "g.txt");
		Files.write(gbk.toPath(), ZH.getBytes("GBK"));
		File u16 = new File(dir, "u.txt");
		Files.write(u16.toPath(), ("\uFEFF" + ZH).getBytes("UTF-16LE"));
		assertEquals("GBK", TextFileCharsetFinder.getCharset(gbk.getPath()));
		assertEquals("UTF-16", TextFileCharsetFinder.getCharset(u16.getPath()));
		// Decoding the UTF-16LE file under the reported name restores the text, because Java's
		// UTF-16 decoder reads the mark for the byte order and drops it.
		assertEquals(ZH, new String(Files.readAllBytes(u16.toPath()), TextFileCharsetFinder.getCharset(u16.getPath())));
		assertEquals("GBK", TextFileCharsetFinder.getCharset(gbk.toURI().toURL()));
		// Missing files give null from both the path and URL forms instead of an exception.
		assertNull(TextFileCharsetFinder.getCharset(dir + "/none"));
		assertNull(TextFileCharsetFinder.getCharset(new File(dir, "none").toURI().toURL()));
	}
}
