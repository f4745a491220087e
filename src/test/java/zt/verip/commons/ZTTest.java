/*
 * Checks ZT's joining, escaping, number and date parsing, formatting, bean mapping and config
 * saving, and URLUtil's query building. setUp points app.path at a temp dir and creates
 * WEB-INF/verip in it, since the settings test reads the config files saved there.
 */
package zt.verip.commons;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zt.verip.commons.core.ConfigManager;
import zt.verip.commons.core.VeripRuntimeConfig;

class ZTTest {

	@TempDir
	static File app;

	@BeforeAll
	static void setUp() {
		VeripRuntimeConfig.getInstance().setValue("app.path", app.getPath());
		new File(app, "WEB-INF/verip").mkdirs();
	}

	/**
	 * PK_FIELDS is the comma list that getPKString reads, in order, to build the key string.
	 */
	public static class Row {
		public static String PK_FIELDS = "id,name";
		String id, name;
		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	@Test
	void joinsEscapesAndFormats() {
		// A null element prints as null; a null array gives an empty string.
		assertEquals("1-null-b", ZT.join(new Object[] { 1, null, "b" }, "-"));
		assertEquals("", ZT.join(null));
		// Single quotes inside values are doubled, as SQL requires; the three-argument join wraps
		// each value in the given quote without escaping.
		assertEquals("'a','o''k'", ZT.joinForSQLUse(new Object[] { "a", "o'k" }));
		assertEquals("\"a\",\"o'k\"", ZT.join(new Object[] { "a", "o'k" }, ",", "\""));
		assertEquals("o''k", ZT.rp("o'k"));
		assertNull(ZT.rp(null));
		assertEquals("a\\\\b\\\"c\\r\\nd", ZT.jsonES("a\\b\"c\r\nd"));
		assertEquals("Name", ZT.getsetname("name"));
		String r = ZT.getRandomString(8);
		assertTrue(r.matches("[a-zA-Z0-9]{8}"), r);
		assertEquals("", ZT.getRandomString(0));
	}

	@Test
	void convertsArraysStrictlyAndParsesLeniently() {
		assertArrayEquals(new long[] { 1, 2 }, ZT.s2la(new String[] { "1", "2" }));
		assertArrayEquals(new int[0], ZT.s2ia(null));
		assertArrayEquals(new double[] { 1.5 }, ZT.s2da(new String[] { "1.5" }));
		assertArrayEquals(new float[] { 2f }, ZT.s2fa(new String[] { "2" }));
		assertThrows(NumberFormatException.class, () -> ZT.s2ia(new String[] { "1", "x" }));
		// Lenient parsing: 12.7 truncates to 12, bad text gives the default, and 1e12 is clamped
		// to Integer.MAX_VALUE, whereas the s2 array converters above throw on any bad element.
		assertEquals(12, ZT.parseInt("12.7"));
		assertEquals(5, ZT.parseInt("x", 5));
		assertEquals(Integer.MAX_VALUE, ZT.parseInt("1e12"));
		assertEquals(3, ZT.parseLong(null, 3));
		assertEquals(0, ZT.parseBigInt("12.5").intValue());
		assertEquals("12.50", ZT.parseBigDec("12.50").toString());
		assertEquals(2d, ZT.parseDouble("z", 2));
		assertEquals(Cal.get("2024-03-13").getMS(), ZT.parseDate("2024-03-13").getTime());
		// parseDate gives null on bad text, while parseDateNow gives the current time.
		assertNull(ZT.parseDate("bad"));
		assertTrue(Math.abs(ZT.parseDateNow("bad").getTime() - System.currentTimeMillis()) < 60000);
	}

	@Test
	void formats() {
		assertEquals("2024-03-13 01:02:03", ZT.fmtDate(Cal.get("2024-03-13 01:02:03"), null));
		assertEquals("2024", ZT.fmtDate(Cal.get("2024-03-13").getDateTime(), "yyyy"));
		assertEquals("1,234.50", ZT.fmtNumber(1234.5, "#,##0.00"));
		// A malformed pattern still gives text: 3 comes back as 3.
		assertEquals("3", ZT.fmtNumber(3, "#,##0.0.0"));
		assertNull(ZT.fmtNumber(null, "0"));
	}

	@Test
	void beanFieldsAndMapping() {
		Map<String, Object> m = new HashMap<>();
		m.put("id", "7");
		m.put("name", "o'k");
		m.put("nope", 1);
		// Keys with no matching setter, such as nope, are ignored.
		Row r = ZT.map(m, Row.class);
		assertEquals("7", r.getId());
		assertEquals("7,o'k", ZT.getPKString(r));
		assertEquals("o'k|7", ZT.getFieldString(r, "name,id", "|"));
		assertEquals(1, ZT.getFieldList(r, "id,bad,name").size()); // stops at the first failure
		assertEquals("", ZT.getPKString("no pk"));
	}

	@Test
	void settingsAndExceptionText() throws Exception {
		assertEquals(app.getPath(), ZT.get("app.path"));
		// saveSystemConfig is read back through SC and written to system-config.xml; saveSysConfig
		// goes to system-auto-config.xml.
		Verip.saveSystemConfig("site.name", "demo");
		assertEquals("demo", ZT.SC("site.name"));
		assertTrue(Files.readString(new File(app, "WEB-INF/verip/system-config.xml").toPath()).contains("site.name"));
		Verip.saveSysConfig("mail.host", "smtp.local");
		assertEquals("smtp.local", ConfigManager.getInstance().getSysconfig().get("mail.host", null));
		assertTrue(Files.readString(new File(app, "WEB-INF/verip/system-auto-config.xml").toPath()).contains("smtp.local"));
		assertTrue(Verip.printExceptionToString(new IllegalStateException("boom")).startsWith("java.lang.IllegalStateException: boom"));
		assertNull(Verip.printExceptionToString(null));
	}

	@Test
	void buildsQueryStrings() {
		// Arguments after the URL are name/value pairs; a null value gives an empty value, an
		// argument starting with # is appended as the fragment, and the lone z after it is
		// dropped. Values are UTF-8 encoded, and spaces become plus signs.
		assertEquals("http://h/p?a=x+y&b=#top", URLUtil.getUrl("http://h/p", "a", "x y", "b", null, "#top", "z"));
		assertEquals("http://h/p?q=1&a=%C3%A9", URLUtil.getUrl("http://h/p?q=1", "a", "é"));
		// With a null charset é is encoded as the single byte %E9; appendutf8 uses UTF-8 and adds
		// no second question mark.
		assertEquals("http://h/p?a=%E9", URLUtil.getUrlEncoding("http://h/p", null, "a", "é"));
		// A name with no value leaves the URL unchanged, while append with a null value adds an
		// empty one.
		assertEquals("http://h/p", URLUtil.getUrl("http://h/p", "a"));
		assertEquals("http://h/p?n=%E9", URLUtil.append("http://h/p", "n", "é"));
		assertEquals("http://h/p?n=%C3%A9", URLUtil.appendutf8("http://h/p?", "n", "é"));
		assertEquals("a?x=1&y=", URLUtil.append("a?x=1", "y", null));
	}
}
