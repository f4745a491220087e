/*
 * Checks message lookup merged from classpath bundles, property files in the app's lang directory,
 * and its alternative subfolder. setUp points app.path at a class-wide temp dir, writes the files
 * and calls PageMessage.reload, so the new files are read before any test runs.
 */
package zt.verip.commons;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zt.verip.commons.core.DataList;
import zt.verip.commons.core.PageMessage;
import zt.verip.commons.core.VKPair;
import zt.verip.commons.core.VeripRuntimeConfig;

class MsgTest {

	@TempDir
	static File app;

	static void write(String path, String text) throws Exception {
		File f = new File(app, "WEB-INF/verip/lang/" + path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}

	@BeforeAll
	static void setUp() throws Exception {
		VeripRuntimeConfig.getInstance().setValue("app.path", app.getPath());
		write("m_zh-cn.properties", "t.over=dir\nt.alt=dir\n");
		write("m_DE.properties", "t.de=de\n");
		write("alternative/x_zh-cn.properties", "t.alt=alt\n");
		write("alternative/x_fr.properties", "t.fr=fr\n");
		PageMessage.reload();
	}

	@Test
	void formatsFromClasspathDirectoryAndAlternative() {
		assertEquals("你好", Msg.format("t.hello"));
		assertEquals("Hello", Msg.format("t.hello", "us-en"));
		// A directory file overrides the classpath value, and an alternative file overrides the
		// directory one for the same language.
		assertEquals("dir", ZT.msg("t.over"));
		assertEquals("alt", ZT.msg("t.alt"));
		// The file named with upper-case DE is still found under the lower-case language code.
		assertEquals("de", Msg.format("t.de", "de", null));
		// alternative files add to loaded languages only; unknown keys give the key
		assertEquals("t.fr", Msg.format("t.fr", "fr"));
		assertEquals("no.such", ZT.msg("no.such"));
		// A known key asked for in a language that lacks it gives the key back, not the default
		// language's text.
		assertEquals("t.hello", Msg.format("t.hello", "de"));
	}

	@Test
	void argumentsAndKeyLists() {
		PageMessage pm = PageMessage.getInstance();
		// An array fills {0} and {1}; a single string fills only {0} and leaves {1} as written; an
		// empty language means the default.
		assertEquals("1 of 2", pm.getValue("t.args", new String[] { "1", "2" }, "", null));
		assertEquals("x of {1}", pm.getValue("t.args", "x", "zh-cn", "utf-8"));
		assertNull(pm.getValue("t.bad", "x", "zh-cn", null));
		// Unlike Msg.format, getValue gives null rather than the key when nothing is found.
		assertNull(pm.getValue("t.hello", "fr", null));
		// Key lists hold the full keys that start with the prefix; property values drop the prefix
		// from each name.
		assertEquals("[menu.a, menu.b]", Msg.getKeyLists("menu").toString());
		assertEquals("[]", Msg.getKeyLists("menu", "fr").toString());
		assertEquals("[]", Msg.getKeyLists("").toString());
		DataList<VKPair<String, String>> vs = Msg.getPropertyValues("menu");
		assertEquals(2, vs.size());
		assertEquals("b", vs.get(1).getName());
		assertEquals("B", vs.get(1).getValue());
		assertTrue(Msg.getPropertyValues(" ", "zh-cn", null).isEmpty());
	}
}
