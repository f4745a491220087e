/*
 * Builds JavaScript object text with JSON. add replaces an existing key in place, strings are
 * escaped, calendars print without zero padding, and a named instance is wrapped as "var name =
 * ...;". Beans are read through their getters, either for the listed properties or recursively to
 * a given depth. The second test checks group lookup in JSONRegexp and the effect of its boolean
 * flag.
 */
package zt.verip.commons.json;

import static org.junit.jupiter.api.Assertions.*;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class JSONTest {

	public static class Sub {
		public int getZ() { return 5; }
	}

	public static class T {
		public String getId() { return "h\"i"; }
		public boolean isOpen() { return true; }
		public Sub getSub() { return new Sub(); }
	}

	@Test
	void buildsJsData() throws Exception {
		JSON j = new JSON();
		j.add("a", 1);
		j.add("b", "x\"y\nz");
		j.add("c", null);
		// Adding "a" again keeps its first position but takes the value 2.
		j.add("a", 2);
		assertEquals("{\"a\":2,\"b\":\"x\\\"y\\nz\",\"c\":null}", j.tojs());
		j.remove("b");
		j.remove("none");
		assertEquals("{\"a\":2,\"c\":null}", j.toString());
		assertEquals("var v = {\"a\":2,\"c\":null};", j.toString("v"));
		JSON bs = new JSON();
		bs.add("p", "C:\\d\\");
		assertEquals("{\"p\":\"C:\\\\d\\\\\"}", bs.tojs());
		JSON k = new JSON("w");
		k.add("n", j);
		k.add("dt", new GregorianCalendar(2020, 0, 2, 3, 4, 5));
		assertEquals("var w = {\"n\":{\"a\":2,\"c\":null},\"dt\":\"2020-1-2 3:4:5\"};", k.toString());
		JSON o = new JSON();
		// Only the listed properties are written, so the sub getter is not read.
		o.setObject(new T(), "id", "open");
		String s = o.tojs();
		assertTrue(s.contains("\"id\":\"h\\\"i\"") && s.contains("\"open\":true") && !s.contains("sub"), s);
		o.clear();
		// Depth 1 lets the nested Sub be written as {"z":5}.
		o.setObjectASJSon(new T(), 1);
		assertTrue(o.tojs().contains("\"sub\":{\"z\":5}"), o.tojs());
	}

	@Test
	void regexpMatchesAndGroups() {
		IRegexp r = JSONRegexp.getMatcher("a(\\d+)");
		assertEquals("12", r.getMatchGroup("xa12", 1));
		assertEquals("a12", r.getMatchGroup("xa12", 0));
		assertNull(r.getMatchGroup("xa12", 2));
		assertNull(r.getMatchGroup("x", 1));
		assertTrue(r.ismatch("a12"));
		// ismatch needs the whole string to match, while getMatchGroup finds a match anywhere.
		assertFalse(r.ismatch("xa12"));
		assertFalse(r.ismatch(null));
		assertFalse(JSONRegexp.getMatcher("a.b", false).ismatch("a\nb"));
		// With the flag set, "." matches a newline and ^ and $ match at line breaks.
		assertTrue(JSONRegexp.getMatcher("a.b", true).ismatch("a\nb"));
		assertNull(JSONRegexp.getMatcher("^b$", false).getMatchGroup("a\nb", 0));
		assertEquals("b", JSONRegexp.getMatcher("^b$", true).getMatchGroup("a\nb", 0));
	}
}
