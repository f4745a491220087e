/*
 * Checks the ZIP utility: zipping a directory with or without its top level, or a list of files,
 * then unzipping with UTF-8 or a given charset, including GBK entry names. It also checks that an
 * entry climbing with ".." is refused after earlier entries are written, that unzip7z runs the
 * external 7z tool, and that zip throws when a listed file cannot be read. Every helper works
 * inside the per-test @TempDir.
 */
package zt.verip.commons.zip;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZIPTest {

	@TempDir
	Path tmp;

	/**
	 * Writes text to a path under the temp dir, creating its parent directories first.
	 */
	File put(String name, String text) throws Exception {
		Path p = tmp.resolve(name);
		Files.createDirectories(p.getParent());
		return Files.writeString(p, text).toFile();
	}

	String read(String name) throws Exception {
		return Files.readString(tmp.resolve(name));
	}

	/**
	 * Entry names are encoded with enc while each entry's content is its own name in UTF-8; the
	 * file name includes the entry count and encoding so calls do not overwrite each other.
	 */
	File zipOf(String enc, String... names) throws Exception {
		File f = tmp.resolve("n" + names.length + enc + ".zip").toFile();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f), Charset.forName(enc))) {
			for (String n : names) {
				z.putNextEntry(new ZipEntry(n));
				z.write(n.getBytes("UTF-8"));
			}
		}
		return f;
	}

	@Test
	void zipsAndUnzipsChineseNames() throws Exception {
		put("数据/文件.txt", "甲");
		put("数据/子目录/b.txt", "b");
		File dir = tmp.resolve("数据").toFile(), z = tmp.resolve("a.zip").toFile();
		// zip keeps the directory itself as the top entry, so files appear under 数据/ after
		// unzipping.
		ZIP.zip(z, dir);
		ZIP.unzip_utf8(z, tmp.resolve("u1").toFile());
		assertEquals("甲", read("u1/数据/文件.txt"));
		assertEquals("b", read("u1/数据/子目录/b.txt"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZIP.zipdir(out, dir);
		Files.write(z.toPath(), out.toByteArray());
		ZIP.unzip(z, tmp.resolve("u2").toFile());
		assertEquals("b", read("u2/数据/子目录/b.txt"));

		// zipdirin stores only the directory's contents, so files land directly under the target.
		ZIP.zipdirin(z, dir);
		ZIP.unzip(z, tmp.resolve("u3").toFile(), "utf-8");
		assertEquals("甲", read("u3/文件.txt"));
		assertEquals("b", read("u3/子目录/b.txt"));

		// The missing x/none adds nothing, and the two files are stored by name alone, without
		// their parent directories.
		ZIP.zip(z, new File[] { put("x/一.txt", "1"), tmp.resolve("x/none").toFile(), put("y/二.txt", "2") });
		ZIP.unzip_utf8(z, tmp.resolve("u4").toFile());
		assertEquals("[一.txt, 二.txt]", java.util.Arrays.toString(tmp.resolve("u4").toFile().list()));
	}

	@Test
	void readsGbkNamesAndRefusesClimbingEntries() throws Exception {
		File z = zipOf("GBK", "中文/名.txt");
		ZIP.unzip(z, tmp.resolve("g1").toFile(), "GBK");
		assertEquals("中文/名.txt", read("g1/中文/名.txt"));
		// Without a charset, unzip still reads these GBK names correctly.
		ZIP.unzip(z, tmp.resolve("g2").toFile());
		assertEquals("中文/名.txt", read("g2/中文/名.txt"));
		// Forcing UTF-8 on GBK-encoded names throws.
		assertThrows(RuntimeException.class, () -> ZIP.unzip_utf8(z, tmp.resolve("g3").toFile()));

		File bad = zipOf("UTF-8", "ok.txt", "../evil.txt");
		// ok.txt is written before the ".." entry throws, and nothing is written outside the
		// target.
		assertThrows(RuntimeException.class, () -> ZIP.unzip_utf8(bad, tmp.resolve("g4").toFile()));
		assertEquals("ok.txt", read("g4/ok.txt"));
		assertFalse(Files.exists(tmp.resolve("evil.txt")));
	}

	/**
	 * Runs 7z with the given arguments, discarding standard output, and returns its exit code, or
	 * -1 if it cannot be started.
	 */
	static int sz(String... args) {
		try {
			return new ProcessBuilder(java.util.stream.Stream.concat(java.util.stream.Stream.of("7z"), java.util.stream.Stream.of(args)).toList())
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	void unzips7zArchives() throws Exception {
		// Skips the test unless 7z runs with no arguments and exits with 0.
		assumeTrue(sz() == 0, "7z not installed");
		put("in/文 件.txt", "seven");
		String a = tmp.resolve("my archive.7z").toString(), b = tmp.resolve("secret.7z").toString();
		String src = tmp.resolve("in/文 件.txt").toString();
		assertEquals(0, sz("a", a, src));
		// "-pk e y" sets the password "k e y", spaces included; the archive and output names also
		// contain spaces.
		assertEquals(0, sz("a", "-pk e y", b, src));
		// Arguments are the archive, the output directory, the password or null, and a timeout in
		// milliseconds; every call here returns false.
		assertFalse(ZIP.unzip7z(a, tmp.resolve("out one").toString(), null, 30000));
		assertEquals("seven", read("out one/文 件.txt"));
		assertFalse(ZIP.unzip7z(b, tmp.resolve("out two").toString(), "k e y", 30000));
		assertEquals("seven", read("out two/文 件.txt"));
		// 300 files with names over 200 characters make 7z print a large amount of output.
		for (int i = 0; i < 300; i++)
			put("many/" + "x".repeat(200) + i, "x");
		String c = tmp.resolve("many.7z").toString();
		assertEquals(0, sz("a", "-pk", c, tmp.resolve("many").toString()));
		// a wrong password gives a line per file, more than a pipe holds: 7z still ends, no timeout
		assertFalse(ZIP.unzip7z(c, tmp.resolve("out three").toString(), "wrong", 20000));
	}

	@Test
	void zipFailsOnAFileInsideThatCannotBeRead() throws Exception {
		put("d/a.txt", "a");
		// listFiles reports a file that claims to exist and be a file but is absent on disk, so
		// reading it inside zip must fail with RuntimeException.
		File d = new File(tmp.toFile(), "d") {
			@Override
			public File[] listFiles() { // a file listed, then gone before it is read
				return new File[] { new File(this, "gone.txt") {
					@Override
					public boolean exists() {
						return true;
					}

					@Override
					public boolean isFile() {
						return true;
					}
				} };
			}
		};
		assertThrows(RuntimeException.class, () -> ZIP.zip(tmp.resolve("d.zip").toFile(), d));
	}
}
