/*
 * Points the runtime app.path at a temp folder, writes WEB-INF/verip/system-config.xml there, and
 * checks that the SystemConfig singleton reads typed values from it. It also checks that changes
 * are written back to the file, that a file it could not parse is not overwritten, and that
 * GlobalContext's run level follows system.platform.level. setUp runs first so the singleton finds
 * its file under app.path.
 */
package zt.verip.commons.config;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.core.VeripRuntimeConfig;

class SystemConfigTest {

	@TempDir
	static File app;
	static File file;

	static String prop(String n, String v) {
		// Builds one property element in the file's name/value form.
		return "<property><name>" + n + "</name><value>" + v + "</value></property>";
	}

	@BeforeAll
	static void setUp() throws Exception {
		VeripRuntimeConfig.getInstance().setValue("app.path", app.getPath());
		file = new File(app, "WEB-INF/verip/system-config.xml");
		file.getParentFile().mkdirs();
		// "TRUE" tests booleans in any case and "abc" a value that is not a number, while Debug
		// sets the starting level for the run-level test.
		Files.writeString(file.toPath(), "<configs>" + prop("n", "42") + prop("d", "2.5") + prop("b", "TRUE")
				+ prop("x", "abc") + prop("system.platform.level", "Debug") + "</configs>");
	}

	@Test
	void readsTypedValuesAndSaves() throws Exception {
		SystemConfig c = SystemConfig.getInstance();
		assertEquals("42", c.getPropertyValue("n"));
		assertEquals(42, c.getInt("n"));
		assertEquals(42L, c.getLong("n", 0));
		assertEquals(2.5, c.getDouble("d"));
		assertEquals(2.5f, c.getFloat("d", 0));
		assertTrue(c.getPropertyAsBool("b"));
		// The number 42 is not read as true.
		assertFalse(c.getPropertyAsBool("n"));
		// The default comes back both when the value does not parse and when the name is missing,
		// but getInt without a default throws NumberFormatException.
		assertEquals(7, c.getInt("x", 7));
		assertEquals(7, c.getInt("missing", 7));
		assertThrows(NumberFormatException.class, () -> c.getInt("x"));
		assertNull(c.getPropertyValue("missing"));
		PropertiesNode pn = new PropertiesNode();
		pn.setName("n");
		pn.setPropValue("43");
		c.addOrUpdateProperty(pn);
		assertEquals(43, c.getInt("n"));
		c.removeProperty("x");
		assertNull(c.getProperty("x"));
		// Each change is written straight to the file, so it shows the new 43 and no longer holds
		// the removed abc.
		String saved = Files.readString(file.toPath());
		assertTrue(saved.contains("43") && saved.contains("2.5"), saved);
		assertFalse(saved.contains("abc"), saved);
	}

	@Test
	void unreadableFileIsNotOverwritten(@TempDir File other) throws Exception {
		File bad = new File(other, "WEB-INF/verip/system-config.xml");
		bad.getParentFile().mkdirs();
		// The closing configs tag is left off, so this file cannot be parsed.
		String text = "<configs>" + prop("n", "42");
		Files.writeString(bad.toPath(), text);
		VeripRuntimeConfig.getInstance().setValue("app.path", other.getPath());
		try {
			// The non-public String constructor loads a config from an explicit path; an update on
			// it must leave the unparsable file unchanged byte for byte.
			Constructor<SystemConfig> k = SystemConfig.class.getDeclaredConstructor(String.class);
			k.setAccessible(true);
			PropertiesNode pn = new PropertiesNode();
			pn.setName("m");
			k.newInstance(bad.getPath()).addOrUpdateProperty(pn);
			assertEquals(text, Files.readString(bad.toPath()));
		} finally {
			// app.path is put back so the other tests still find the first config.
			VeripRuntimeConfig.getInstance().setValue("app.path", app.getPath());
		}
	}

	@Test
	void runLevelFollowsPlatformLevel() {
		GlobalContext g = GlobalContext.getInstance();
		// With Debug in the file the reset reports debug; after the level is set to run, another
		// reset yields RUN_LEVEL.
		g.resetRunLevel();
		assertTrue(g.isDebug());
		PropertiesNode pn = new PropertiesNode();
		pn.setName("system.platform.level");
		pn.setPropValue("run");
		SystemConfig.getInstance().addOrUpdateProperty(pn);
		g.resetRunLevel();
		assertEquals(GlobalContext.RUN_LEVEL, g.getLevel());
	}
}
