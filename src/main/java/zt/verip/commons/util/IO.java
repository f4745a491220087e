/*
 * Static helpers for copying byte and character streams, reading whole files or byte ranges as
 * text, saving strings, detecting charsets, fetching URLs and caching file contents that are
 * checked for changes. Most text reads buffer the whole file and then choose a charset in this
 * order: the caller's charset, then getCharset (byte order mark or a UTF-8 byte scan), then
 * getCharsetExt (HTML meta tag), then TextFileCharsetFinder, and finally the platform default.
 * Many helpers swallow exceptions and return null or do nothing instead of throwing. The
 * filecontents map, guarded by filecontentlock, holds one MonitoredFileContent per absolute path,
 * and isModified and readExt both use it.
 */
package zt.verip.commons.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

import zt.verip.commons.codec.TextFileCharsetFinder;
import zt.verip.commons.http.HTTPAccess;

public final class IO {

	/**
	 * File.delete reports failure as false and does not throw.
	 */
	public static boolean deleteFile(String pathName) {
		File file = new File(pathName);
		return file.delete();
	}

	public static void write(OutputStream out, byte[] b) throws IOException {
		out.write(b);
	}

	public static void write(OutputStream out, String b) throws IOException {
		// getBytes with no argument encodes with the platform default charset.
		write(out, b.getBytes());
	}

	public static void close(InputStream in) throws IOException {
		in.close();
	}

	public static void close(OutputStream out) throws IOException {
		out.close();
	}

	public static void copy(InputStream in, OutputStream out, int buffersize)
			throws IOException {
		// A negative buffersize throws NegativeArraySizeException here.
		byte[] buf = new byte[buffersize];
		// The loop ends only on -1. Reads of zero bytes are skipped. The stream is flushed but
		// neither stream is closed.
		for (int len = in.read(buf); len >= 0; len = in.read(buf)) {
			if (len > 0) {
				out.write(buf, 0, len);
			}
		}
		out.flush();
	}

	/**
	 * Both streams are closed even when the copy throws. Errors from closing are dropped, so an
	 * exception from the copy still propagates.
	 */
	public static void copyc(InputStream in, OutputStream out, int buffersize)
			throws IOException {
		try {
			copy(in, out, buffersize);
		} finally {
			try {
				close(in);
			} catch (Exception e) {
			}
			try {
				close(out);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Unlike the byte-stream copy, this closes both the reader and the writer when it finishes.
	 */
	public static void copy(Reader in, Writer out, int bs) throws IOException {
		try {
			char[] buffer = new char[bs];
			int bytesRead = -1;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
			out.flush();
		} finally {
			try {
				in.close();
			} catch (IOException ex) {
			}
			try {
				out.close();
			} catch (IOException ex) {
			}
		}
	}

	public static byte[] copyToByteArray(InputStream in, int bs)
			throws IOException {
		// bs is used both as the initial capacity and as the read buffer size. The input stream is
		// closed by copyc.
		ByteArrayOutputStream out = new ByteArrayOutputStream(bs);
		copyc(in, out, bs);
		return out.toByteArray();
	}

	public static String copyToString(Reader in, int bs) throws IOException {
		StringWriter out = new StringWriter();
		copy(in, out, bs);
		return out.toString();
	}

	public static String copyToString(InputStream in, int bs)
			throws IOException {
		// The bytes are decoded with the platform default charset.
		return new String(copyToByteArray(in, bs));
	}

	public static void copy(InputStream in, OutputStream out)
			throws IOException {
		copy(in, out, 4096);
	}

	public static void copy(String in, String out) throws IOException {
		copy(in, out, 4096);
	}

	public static void copy(String in, String out, int si) throws IOException {
		// If the source cannot be opened, FileNotFoundException is thrown before copyc runs, so
		// nothing needs closing.
		copyc(new BufferedInputStream(new FileInputStream(in)),
				new BufferedOutputStream(new FileOutputStream(out)), si);
	}

	/**
	 * Consumes a leading byte order mark. The stream must support mark/reset, as the
	 * BufferedInputStream from readAsString does. For a UTF-8 mark, all three bytes stay consumed.
	 * For either UTF-16 mark the stream is rewound and two bytes are skipped, so FF FE 41 00 next
	 * yields 41. Any other start is fully rewound.
	 */
	public static void skipUTFFlag(InputStream in) {
		byte[] bom = { 0, 0, 0 };
		try {
			in.mark(0);
			bom[0] = (byte) in.read();
			bom[1] = (byte) in.read();
			bom[2] = (byte) in.read();

			// utf8 BOM:EF BB BF
			if (!(bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF)) {
				// unicode
				if (bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
					in.reset();
					in.skip(2);
				} else if (bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
					// unicodeBig
					in.reset();
					in.skip(2);
				} else {
					// utf-8 without bom
					in.reset();
				}
			}
		} catch (Throwable tx) {
		}
	}

	public static String readToString(String path) {
		return readToString(new File(path), null);
	}

	public static String readToString(File file) {
		return readToString(file, null);
	}

	/**
	 * The BOM bytes are not stripped here, so they are decoded as part of the text. A blank
	 * charset is first looked up by TextFileCharsetFinder from the full bytes and otherwise falls
	 * back to the platform default. Returns null for a missing file or any error; errors other
	 * than a missing file are printed.
	 */
	public static String readToString(File file, String charset) {
		InputStream in = null;
		try {
			try {
				in = new BufferedInputStream(new FileInputStream(file));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int l = 0;
				while ((l = in.read(buf)) != -1) {
					if (l > 0) {
						out.write(buf, 0, l);
					}
				}
				if (charset == null || "".equals(charset)) {
					try {
						byte[] b = out.toByteArray();
						charset = TextFileCharsetFinder.getCharset(b);
					} catch (Throwable tx) {
					}
				}
				if (!(charset == null || "".equals(charset))) {
					return out.toString(charset);
				}
				return out.toString();
			} catch (FileNotFoundException e) {
				return null;
			} catch (Throwable e) {
				e.printStackTrace();
				return null;
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Charset lookup order: the argument, then getCharsetExt, then TextFileCharsetFinder on the
	 * content after the BOM, then the platform default. Any failure returns null.
	 */
	public static String readAsString(File f, String charset) {
		InputStream in = null;
		try {
			if (charset == null || "".equals(charset)) {
				charset = getCharsetExt(f);
			}
			in = new BufferedInputStream(new FileInputStream(f));
			// The BOM is skipped before buffering so the detector and the decoder see only the
			// content bytes.
			skipUTFFlag(in);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int l = 0;
			while ((l = in.read(buf)) != -1) {
				if (l > 0) {
					out.write(buf, 0, l);
				}
			}
			if (charset == null || "".equals(charset)) {
				try {
					byte[] b = out.toByteArray();
					charset = TextFileCharsetFinder.getCharset(b);
				} catch (Throwable tx) {
				}
			}
			if (charset == null || "".equals(charset)) {
				return out.toString();
			}
			return out.toString(charset);
		} catch (Throwable tx) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (Throwable tx) {

			}
		}
	}

	/**
	 * Overwrites the file using platform-default bytes. It does not create parent directories, and
	 * failures are silently ignored.
	 */
	public static void saveString(File path, String data) {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(path));
			out.write(data.getBytes());
			out.flush();
		} catch (Exception e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public static void saveString(File path, byte[] data) {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(path));
			out.write(data);
			out.flush();
		} catch (Exception e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Creates the parent directory first, which the File overload does not do.
	 */
	public static void saveString(String path, String data) {
		mkdirs(path);
		saveString(new File(path), data);
	}

	/**
	 * If the charset is unknown or the file cannot be opened, nothing is written and no exception
	 * escapes.
	 */
	public static void saveString(File path, String data, String charset) {
		PrintWriter out = null;
		try {
			out = new PrintWriter(path, charset);
			out.print(data);
		} catch (Exception e) {
		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	public static void saveString(String path, String data, String charset) {
		mkdirs(path);
		saveString(new File(path), data, charset);
	}

	public static void mkdirs(String path) {
		String dir = SH.$replace(path, "\\", "/");
		// The part before the last '/' of the rewritten path is the parent directory, so
		// "logs/a/b.txt" creates "logs/a". A path with no '/' creates nothing.
		int i = dir.lastIndexOf('/');
		if (i >= 0) {
			dir = dir.substring(0, i);
			File d = new File(dir);
			if (!d.exists() || !d.isDirectory()) {
				d.mkdirs();
			}
		}
	}

	// remove all sub directory
	public static void rmDir(File dir) {
		// Only subdirectories are listed. dir must be an existing directory.
		File[] sub = dir.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});
		for (int i = 0; i < sub.length; i++) {
			// Recursing first removes deeper directories before their parent. Files are never
			// deleted, and File.delete returns false on a directory that still holds files, so
			// such directories remain. dir itself is kept.
			rmDir(sub[i]);
			sub[i].delete();
		}
	}

	public static void copy(File from, File to) {
		try {
			// Checked exceptions are wrapped in RuntimeException.
			copyc(new BufferedInputStream(new FileInputStream(from)),
					new BufferedOutputStream(new FileOutputStream(to)), 10240);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static String read(File f) {
		try {
			// Only the BOM and the UTF-8 scan are consulted here, not HTML meta tags. On null,
			// readToString falls back to TextFileCharsetFinder.
			String c = getCharset(f);
			if (c == null) {
				return readToString(f);
			} else {
				return readToString(f, c);
			}
		} catch (Throwable ex) {
			return readToString(f);
		}
	}

	public static String read(String f) {
		return read(new File(f));
	}

	public static String readHTML(File f) {
		return readHTML(f, null);
	}

	public static String readHTML(File f, String def) {
		try {
			// A meta-declared charset wins over def. def is used only when detection yields
			// nothing.
			String c = getCharsetExt(f);
			if (c == null) {
				c = def;
			}
			if (c == null) {
				return readToString(f);
			} else {
				return readToString(f, c);
			}
		} catch (Throwable ex) {
			return readToString(f);
		}
	}

	public static String readHTML(String f) {
		return readHTML(new File(f));
	}

	/**
	 * getCharset is tried first. Only if it returns null are the file's lines, decoded with the
	 * platform default, searched for a meta tag.
	 */
	public static String getCharsetExt(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		String enc = getCharset(file);
		if (enc == null) {
			String line = null;
			BufferedReader br = null;
			int pos = -1;
			int end = -1;
			try {
				br = new BufferedReader(new InputStreamReader(
						new FileInputStream(file)));
				int c = 0;
				// look for a meta charset declaration in the first 100 lines
				while ((c++) < 100 && (line = br.readLine()) != null) {
					// Lines are lowercased, so the charset returned by this path is lowercase. The
					// "<meta " tag and its closing '>' must be on the same line.
					line = line.trim().toLowerCase();
					if ((pos = line.indexOf("<meta ")) >= 0) {
						end = line.indexOf(">", pos);
						if (end > pos) {
							line = line.substring(pos + 6, end);
							int ch = line.indexOf("charset=");
							if (ch >= 0) {
								StringBuffer sb = new StringBuffer();
								int i = ch + 8;
								// The listed characters are skipped, not treated as terminators.
								// For <meta charset="utf-8" />, the text after "charset=" is
								// "\"utf-8\" /", which yields "utf-8".
								for (int j = i; j < line.length(); j++) {
									char cn = line.charAt(j);
									if (cn == '=' || cn == '"' || cn == '\''
											|| cn == ' ' || cn == '<'
											|| cn == '>' || cn == '/'
											|| cn == '\\') {
										continue;
									}
									sb.append(cn);
								}
								enc = sb.toString().trim();
								break;
							}
						}
					}
				}
			} catch (Throwable ex) {
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (Throwable tx) {
				}
			}
		}
		return enc;
	}

	public static String getCharsetExt(String file) {
		return getCharsetExt(new File(file));
	}

	public static String getCharset(String file) {
		return getCharset(new File(file));
	}

	/**
	 * Returns "UTF-16LE" for FF FE, "UTF-16BE" for FE FF and "UTF-8" for EF BB BF. Otherwise it
	 * scans for a three-byte UTF-8 sequence. It returns null for an empty or missing file, for a
	 * pure ASCII file, or when scanning stops first.
	 */
	public static String getCharset(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		String charset = null;
		byte[] first3Bytes = new byte[3];
		BufferedInputStream bis = null;
		try {
			boolean checked = false;
			bis = new BufferedInputStream(new FileInputStream(file));
			// The mark lets reset rewind to byte 0, so the scan below starts at the beginning.
			bis.mark(0);
			int read = bis.read(first3Bytes, 0, 3);
			if (read == -1)
				return charset;
			if (first3Bytes[0] == (byte) 0xFF
					&& first3Bytes[1] == (byte) 0xFE) {
				charset = "UTF-16LE";
				checked = true;
			} else if (first3Bytes[0] == (byte) 0xFE
					&& first3Bytes[1] == (byte) 0xFF) {
				charset = "UTF-16BE";
				checked = true;
			} else if (first3Bytes[0] == (byte) 0xEF
					&& first3Bytes[1] == (byte) 0xBB
					&& first3Bytes[2] == (byte) 0xBF) {
				charset = "UTF-8";
				checked = true;
			}
			bis.reset();
			if (!checked) {
				// scan for a valid UTF-8 multi-byte sequence
				while ((read = bis.read()) != -1) {
					// Scanning stops at the first byte of F0 or above, or at a stray continuation
					// byte from 80 to BF.
					if (read >= 0xF0)
						break;
					if (0x80 <= read && read <= 0xBF)
						break;
					// A valid two-byte sequence lets the scan continue but does not by itself set
					// a charset. For example, C3 A9 alone gives null.
					if (0xC0 <= read && read <= 0xDF) {
						read = bis.read();
						if (0x80 <= read && read <= 0xBF) {
							continue;
						} else {
							break;
						}
					} else if (0xE0 <= read && read <= 0xEF) {
						read = bis.read();
						if (0x80 <= read && read <= 0xBF) {
							read = bis.read();
							if (0x80 <= read && read <= 0xBF) {
								// One lead byte from E0 to EF followed by two continuation bytes,
								// such as E4 B8 AD, is enough to report UTF-8.
								charset = "UTF-8";
								break;
							} else {
								break;
							}
						} else {
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch (Exception r) {
			}
		}
		return charset;
	}

	public static String readTail(String f) {
		return readTail(f, 1024 * 1024, null);
	}

	public static String readTail(String f, int length) {
		return readTail(f, length, null);
	}

	public static String readTail(String f, int length, String charset) {
		File fx = new File(f);
		return readTail(fx, length, charset);
	}

	public static String readTail(File f) {
		return readTail(f, 1024 * 1024, null);
	}

	public static String readTail(File f, int length) {
		return readTail(f, length, null);
	}

	/**
	 * Returns null when f is missing or not a regular file, or on any error. If the file fits
	 * within length, the whole file is read by readToString.
	 */
	public static String readTail(File f, int length, String charset) {
		if (!f.exists() || !f.isFile()) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		RandomAccessFile raf = null;
		try {
			if (charset == null || "".equals(charset)) {
				charset = getCharsetExt(f);
			}
			long size = f.length();
			if (size <= length) {
				return readToString(f, charset);
			} else {
				raf = new RandomAccessFile(f, "r");
				// For a file of 3,000,000 bytes and a length of 1,048,576, reading starts at byte
				// 1,951,424.
				raf.seek(size - length);
				byte[] b = new byte[length];

				raf.readFully(b, 0, length);
				if (charset == null || "".equals(charset)) {
					try {
						// Detection here sees only the tail bytes. The cut can fall inside a
						// multi-byte character, and decoding turns the leading fragment into
						// replacement characters.
						charset = TextFileCharsetFinder.getCharset(b);
					} catch (Throwable tx) {
					}
				}
				if (charset == null || "".equals(charset)) {
					charset = "utf-8";
				}
				sb.append(new String(b, charset));
				b = null;
			}
		} catch (Throwable ex) {
			return null;
		} finally {
			try {
				if (raf != null) {
					raf.close();
					raf = null;
				}
			} catch (Throwable tx) {
			}
		}
		return sb.toString();
	}

	public static String read(String f, int start, int length, String charset) {
		return read(new File(f), start, length, charset);
	}

	public static String read(File f, int start, int length, String charset) {
		if (!f.exists() || !f.isFile()) {
			return null;
		}
		// 5 MiB is 5,242,880 bytes. This check runs outside the try, so the RuntimeException
		// reaches the caller.
		if (length > 1024 * 1024 * 5) {
			throw new RuntimeException("Length Can not extend 5MB!");
		}
		StringBuffer sb = new StringBuffer();
		RandomAccessFile raf = null;
		try {
			if (charset == null || "".equals(charset)) {
				charset = getCharsetExt(f);
			}
			if (charset == null || "".equals(charset)) {
				charset = "utf-8";
			}
			long size = f.length();
			// start == size passes this check, reads zero bytes and returns "".
			if (start > size) {
				return null;
			}
			raf = new RandomAccessFile(f, "r");
			raf.seek(start);
			// The read is clipped at end of file. With size 100, start 90 and length 50, len is
			// 10.
			int len = (int) ((start + length) > size ? (size - start) : length);
			byte[] b = new byte[len];
			raf.readFully(b, 0, len);
			sb.append(new String(b, charset));
			b = null;
		} catch (Throwable ex) {
			return null;
		} finally {
			try {
				if (raf != null) {
					raf.close();
					raf = null;
				}
			} catch (Throwable tx) {
			}
		}
		return sb.toString();
	}

	public static String readURL(String url) {
		return HTTPAccess.access(url);
	}

	public static String readURL(String url, int tmo) {
		return HTTPAccess.access(url, tmo);
	}

	public static byte[] readURLBytes(String url, int tmo) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bytes are whatever HTTPAccess.download writes into out. An empty array comes back if
		// it writes nothing.
		HTTPAccess.download(url, out, null, tmo);
		return out.toByteArray();
	}

	public static byte[] readURLBytes(String url) {
		// Passes 60000 as tmo.
		return readURLBytes(url, 60000);
	}

	/**
	 * A snapshot of a file's absolute path, last-modified time, length and content, read through
	 * IO.read.
	 */
	private static class MonitoredFileContent {
		private String file = null;
		private long modified;
		private long length;
		private String content;

		protected MonitoredFileContent(File f) {
			file = f.getAbsolutePath();
			modified = f.lastModified();
			length = f.length();
			content = IO.read(f);
		}

		/**
		 * Reloads content, records both values and returns true when either differs from those
		 * last seen.
		 */
		protected boolean check() {
			File nfile = new File(file);
			// A change is detected only through the modification time or the length. A rewrite
			// that keeps both the same goes unnoticed.
			if (nfile.lastModified() != modified
					|| length != nfile.length()) {
				modified = nfile.lastModified();
				length = nfile.length();
				content = IO.read(nfile);
				return true;
			}
			return false;
		}
	}

	/**
	 * Keyed by absolute path. Entries are never removed, so the map grows with each distinct file
	 * seen.
	 */
	private static HashMap<String, MonitoredFileContent> filecontents = new HashMap<String, MonitoredFileContent>();

	private static Object filecontentlock = new Object();

	/**
	 * The first call for a path records a snapshot and returns true. Later calls return check(),
	 * which also reloads the content when the file changed. Any error also yields true.
	 */
	public static boolean isModified(File file) {
		try {
			MonitoredFileContent mfc = null;
			synchronized (filecontentlock) {
				String key = file.getAbsolutePath();
				if (filecontents.containsKey(key)) {
					mfc = filecontents.get(key);
					return mfc.check();
				} else {
					mfc = new MonitoredFileContent(file);
					filecontents.put(key, mfc);
				}
			}
		} catch (Throwable tx) {
		}
		return true;
	}

	public static boolean isModified(String filepath) {
		return isModified(new File(filepath));
	}

	/**
	 * Returns the cached content, reloading it first when the file changed. Everything runs under
	 * filecontentlock, so concurrent calls are serialized. On any error the file is read directly,
	 * without caching.
	 */
	public static String readExt(File file) {
		try {
			MonitoredFileContent mfc = null;
			synchronized (filecontentlock) {
				String key = file.getAbsolutePath();
				if (filecontents.containsKey(key)) {
					mfc = filecontents.get(key);
					mfc.check();
				} else {
					mfc = new MonitoredFileContent(file);
					filecontents.put(key, mfc);
				}
				return mfc.content;
			}
		} catch (Throwable tx) {
			return read(file);
		}
	}

	public static String readExt(String filepath) {
		return readExt(new File(filepath));
	}

	public static TextFile readTextFile(File f, String charset) {
		return new TextFile(f, charset);
	}

	public static TextFile readTextFile(File f) {
		return new TextFile(f);
	}

	public static TextFile readTextFile(String f, String charset) {
		return new TextFile(new File(f), charset);
	}

	/**
	 * Holds text read by readAsString, which strips a BOM. content is null when the read fails. rp
	 * returns this, so replacements can be chained.
	 */
	public static class TextFile {
		String content;

		public TextFile(File f) {
			content = IO.readAsString(f, null);
		}

		public TextFile(File f, String charset) {
			content = IO.readAsString(f, charset);
		}

		public TextFile(String f, String charset) {
			content = IO.readAsString(new File(f), charset);
		}

		public TextFile rp(String l, String r) {
			// A null content, search text or replacement leaves the content unchanged.
			if (this.content == null || l == null || r == null) {
				return this;
			}
			this.content = StringHelper.$replace(this.content, l, r);
			return this;
		}

		public void saveTo(String f, String charset) {
			if (charset == null || "".equals(charset)) {
				// A blank charset writes platform-default bytes. This String overload creates
				// parent directories, but the File overloads below do not.
				IO.saveString(f, this.content);
			} else {
				IO.saveString(f, this.content, charset);
			}
		}

		public void saveTo(File f, String charset) {
			if (charset == null || "".equals(charset)) {
				IO.saveString(f, this.content);
			} else {
				IO.saveString(f, this.content, charset);
			}
		}

		public void saveTo(File f) {
			IO.saveString(f, this.content);
		}

		public String getContent() {
			return content;
		}
	}

	/**
	 * Manual check: prints the detected charsets of a few fixed local files, creates a file and
	 * writes three bytes to it, then prints a 1024-byte tail.
	 */
	public static void main(String[] args) throws Exception {
		File x = new File("C:/Users/demo/Desktop/jysxqj006.htm");
		x = new File("C:/Users/demo/Desktop/aaa.html");
		System.out.println(IO.getCharsetExt(x));
		System.out.println(IO.getCharset(x));

		x = new File("C:/Users/demo/Desktop/aa.html");
		System.out.println(IO.getCharset(x));

		File f = new File("g:/stat/.ht");
		System.out.println(f.exists());
		f.createNewFile();
		System.out.println(f.exists());
		OutputStream out = new FileOutputStream(f);
		out.write("aaa".getBytes());
		out.close();

		f = new File("D:/logs/doc/index.html");
		System.out.println(IO.getCharsetExt(f) + "/" + f.exists());
		f = new File("D:/logs/pdf/index.html");
		System.out.println(IO.getCharsetExt(f));
		f = new File("D:/logs/index.html");
		System.out.println(IO.getCharsetExt(f));

		System.out.println(readTail(f, 1024));
	}

}
