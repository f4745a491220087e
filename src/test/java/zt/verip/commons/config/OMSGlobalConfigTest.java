/*
 * Takes the OMSGlobalConfig singleton through load, add, update, remove, save and reload of an XML
 * property file. It checks which elements are read and that values containing &, < and quotes
 * survive the save-and-load round trip.
 */
package zt.verip.commons.config;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OMSGlobalConfigTest {

	@TempDir
	File dir;

	@Test
	void loadsAddsRemovesAndSaves() throws Exception {
		OMSGlobalConfig c = OMSGlobalConfig.getInstance();
		File in = new File(dir, "oms.xml");
		// Only omsproperty elements count, in any letter case. Other element names and the one
		// nested under g are skipped, and names and values are trimmed, so " b " and " 2 " load as
		// b and 2.
		Files.writeString(in.toPath(), "<oms-configs><omsproperty name=\"a\" value=\"1\"/><OMSProperty name=\" b \" value=\" 2 \"/>"
				+ "<other name=\"c\" value=\"3\"/><g><omsproperty name=\"d\" value=\"4\"/></g></oms-configs>");
		c.add(new OMSGlobalProperty("a", "0"));
		c.loadConfigs(in.getPath());
		// A missing file is ignored without error and changes nothing.
		c.loadConfigs(new File(dir, "missing.xml").getPath());
		assertEquals("0", c.getProperty("a")); // the first entry wins
		assertEquals("2", c.getProperty("b"));
		assertNull(c.getProperty("c"));
		assertNull(c.getProperty("d"));
		c.addOrUpdate(new OMSGlobalProperty("a", "9"));
		assertEquals("9", c.getProperty("a"));
		c.addOrUpdate(new OMSGlobalProperty("url", "db?a=1&b=2<\"3\""));
		c.rmoveProperty("b");
		assertNull(c.getProperty("b"));
		File out = new File(dir, "out.xml");
		c.saveConfigs(out.getPath());
		String s = Files.readString(out.toPath());
		assertTrue(s.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<oms-configs>\r\n"), s);
		assertTrue(s.contains("\t<omsproperty name=\"a\" value=\"9\"/>\r\n"), s);
		// Removing a and url before the reload proves their values come back from the saved file
		// and not from memory.
		c.rmoveProperty("a");
		c.rmoveProperty("url");
		c.loadConfigs(out.getPath());
		assertEquals("9", c.getProperty("a"));
		assertEquals("db?a=1&b=2<\"3\"", c.getProperty("url"));
	}
}
