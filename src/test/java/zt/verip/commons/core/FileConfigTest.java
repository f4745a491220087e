/*
 * Tests that FileConfig reads "key=value" lines, trims them and skips comments and lines without
 * "=". Each path is loaded once and then served from a cache, even after the file changes.
 */
package zt.verip.commons.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileConfigTest {

	@Test
	void readsKeyValueLinesOnce(@TempDir File dir) throws Exception {
		File f = new File(dir, "a.conf");
		// Only the first "=" splits a line, so the URL keeps "?x=y". "# note" and "noequals" give
		// no entries, which makes two keys.
		Files.writeString(f.toPath(), "# note\n a = 1 \nurl=http://h/?x=y\nnoequals\n");
		FileConfig c = FileConfig.getConfig(f.getPath());
		assertEquals("1", c.get("a"));
		assertEquals("http://h/?x=y", c.get("url"));
		assertEquals(2, c.size());
		Files.writeString(f.toPath(), "a=2\n");
		// Rewriting the file has no effect, because the same cached instance is returned.
		assertSame(c, FileConfig.getConfig(f.getPath()));
		assertEquals("1", FileConfig.getConfig(f.getPath()).get("a"));
		// A missing file gives an empty config, not an error.
		assertTrue(FileConfig.getConfig(new File(dir, "none").getPath()).isEmpty());
	}
}
