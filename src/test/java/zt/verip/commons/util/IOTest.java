/*
 * Exercises IO's file helpers in a JUnit temporary directory. The tests write text and read it
 * back by offset and tail, copy files, and prune empty folders. They guess a charset from a BOM,
 * the byte content or an HTML meta tag, replace text and save it, and track changes through
 * isModified and readExt. Missing files give null from the read helpers rather than an exception.
 */
package zt.verip.commons.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IOTest {

	@TempDir
	File dir;

	/**
	 * Writes raw bytes so the charset tests control exactly what is on disk.
	 */
	private File write(String name, byte[] b) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), b);
		return f;
	}

	@Test
	void saveAndReadBack() {
		// Folders a/b do not exist yet, so saveString has to create them.
		String f = dir + "/a/b/h.txt";
		IO.saveString(f, "hello world");
		assertEquals("hello world", IO.read(f));
		assertEquals("hello world", IO.readToString(f));
		// a file without BOM keeps its first bytes
		assertEquals("hello world", IO.readAsString(new File(f), null));
		// readTail with 5 returns the last five characters, and a count beyond the length returns
		// the whole text.
		assertEquals("world", IO.readTail(f, 5));
		assertEquals("hello world", IO.readTail(f, 50));
		// Reads from an offset: 6 and 3 give wor. A read running past the end is clipped, one
		// starting exactly at the end is empty, and one starting beyond it is null.
		assertEquals("wor", IO.read(f, 6, 3, null));
		assertEquals("ld", IO.read(f, 9, 20, null));
		assertEquals("", IO.read(f, 11, 5, null));
		assertNull(IO.read(f, 12, 5, null));
		// A 6 MB request is refused with RuntimeException.
		assertThrows(RuntimeException.class, () -> IO.read(f, 0, 6 * 1024 * 1024, null));
		String none = dir + "/none.txt";
		assertNull(IO.readToString(none));
		assertNull(IO.readTail(none));
		assertNull(IO.readAsString(new File(none), null));
	}

	@Test
	void copyAndRmDir() throws Exception {
		File a = write("a.txt", "abc".getBytes());
		File b = new File(dir, "b.txt");
		IO.copy(a, b);
		assertEquals("abc", IO.read(b));
		// Copying a missing source throws RuntimeException.
		assertThrows(RuntimeException.class, () -> IO.copy(new File(dir, "none"), b));
		File r = new File(dir, "r");
		new File(r, "s/t").mkdirs();
		new File(r, "full").mkdirs();
		write("r/full/k.txt", "k".getBytes());
		write("r/f.txt", "x".getBytes());
		// s/t holds nothing, so it and s are removed, while f.txt, full and r itself remain.
		IO.rmDir(r);
		// empty subfolders go; files, and folders still holding them, stay
		assertArrayEquals(new String[] { "f.txt", "full" }, java.util.Arrays.stream(r.list()).sorted().toArray());
	}

	@Test
	void charsetGuesses() throws Exception {
		String zh = "中文内容测试，这是一段文本。";
		File gbk = write("g.txt", zh.getBytes("GBK"));
		File u8 = write("u.txt", zh.getBytes("UTF-8"));
		File bom = write("b.txt", ("\uFEFF" + zh).getBytes("UTF-8"));
		File le = write("l.txt", "\uFEFFhi".getBytes("UTF-16LE"));
		File be = write("e.txt", "\uFEFFhi".getBytes("UTF-16BE"));
		File html = write("h.html", ("<html><head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=GBK\">\n"
				+ "</head><body>" + zh + "</body></html>").getBytes("GBK"));
		File meta = write("m.html", "<p>\n<meta charset=\"UTF-8\" />\n".getBytes());
		// GBK bytes give no guess from getCharset, while UTF-8 bytes with or without a BOM, and
		// both UTF-16 BOMs, are recognised.
		assertNull(IO.getCharset(gbk));
		assertEquals("UTF-8", IO.getCharset(u8));
		assertEquals("UTF-8", IO.getCharset(bom));
		assertEquals("UTF-16LE", IO.getCharset(le));
		assertEquals("UTF-16BE", IO.getCharset(be));
		assertNull(IO.getCharset(html));
		// getCharsetExt also reads an HTML meta charset, reported in lower case, and otherwise
		// gives the getCharset result.
		assertEquals("gbk", IO.getCharsetExt(html));
		assertEquals("utf-8", IO.getCharsetExt(meta));
		assertEquals("UTF-8", IO.getCharsetExt(u8));
		assertNull(IO.getCharsetExt(gbk));
		assertNull(IO.getCharset(dir + "/none"));
		// the text is decoded with the guess, and readAsString drops the BOM
		assertEquals(zh, IO.read(gbk));
		assertEquals(zh, IO.read(u8));
		assertEquals(zh, IO.readAsString(gbk, null));
		assertEquals(zh, IO.readAsString(bom, null));
		assertEquals("hi", IO.readAsString(le, null));
		assertEquals("hi", IO.readAsString(be, null));
		assertTrue(IO.readHTML(html).contains(zh));
		// readTail counts bytes from the end: 14 GBK bytes decode to the last seven characters.
		assertEquals("这是一段文本。", IO.readTail(gbk.getPath(), 14));
	}

	@Test
	void textFileReplaceAndSave() throws Exception {
		File src = write("t.txt", "package a.b;\nclass X {}".getBytes("UTF-8"));
		String out = dir + "/o/p/X.java";
		// rp calls chain, a null search text changes nothing, and saveTo creates the o/p folders.
		IO.readTextFile(src).rp("a.b", "c.d").rp(null, "z").saveTo(out, "UTF-8");
		assertEquals("package c.d;\nclass X {}", IO.read(out));
		IO.TextFile none = IO.readTextFile(new File(dir, "none"));
		// For a missing file the content is null, and rp leaves it null.
		assertNull(none.rp("a", "b").getContent());
	}

	@Test
	void watchedFileIsReadAgainAfterChange() throws Exception {
		File w = write("w.txt", "one".getBytes());
		// The first call reports true and records the file's state; later calls report false until
		// the file is rewritten.
		assertTrue(IO.isModified(w));
		assertFalse(IO.isModified(w));
		IO.saveString(w.getPath(), "three");
		assertTrue(IO.isModified(w));
		assertFalse(IO.isModified(w));
		File r = write("r.txt", "a".getBytes());
		// readExt returns the same content until the file changes, then reads it again.
		assertEquals("a", IO.readExt(r));
		assertEquals("a", IO.readExt(r));
		IO.saveString(r.getPath(), "bb");
		assertEquals("bb", IO.readExt(r));
	}
}
