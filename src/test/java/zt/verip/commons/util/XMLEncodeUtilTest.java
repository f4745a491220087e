/*
 * Compares three encoders on maps, a getter bean, arrays, lists, nested maps and nulls.
 * XMLEncodeUtil turns each key into an element, wraps collections in veriplist with a vc kind, and
 * can add Java type names. XMLDataEncodeUtil writes data elements with name and short type
 * attributes. XMLInNodeEncodeUtil puts simple values into attributes and nests containers as
 * elements. All three escape markup and stop expanding maps past a fixed depth.
 */
package zt.verip.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import zt.verip.commons.core.DataEncodeContext;
import zt.verip.commons.core.DataList;

/**
 * The three object-to-XML encoders: XMLEncodeUtil, XMLDataEncodeUtil, XMLInNodeEncodeUtil.
 */
class XMLEncodeUtilTest {

	/**
	 * Bean exposes values only through getters, which checks that the encoders read get methods
	 * and escape their results.
	 */
	public static class Bean {
		public int getN() {
			return 2;
		}

		public String getS() {
			return "b&";
		}
	}

	/**
	 * Builds an insertion-ordered map from alternating keys and values, so the expected XML has a
	 * fixed element order.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * Nests n maps around the leaf z=1, from the inside out: deep(2) is m0 holding m1 holding z=1.
	 */
	private static Map<String, Object> deep(int n) {
		Map<String, Object> m = map("z", 1);
		for (int i = n - 1; i >= 0; i--) {
			m = map("m" + i, m);
		}
		return m;
	}

	@Test
	void keysAsElements() {
		Map<String, Object> m = map("a", 1, "s", "x<y");
		assertEquals("<verip><a>1</a><s>x&lt;y</s></verip>", XMLEncodeUtil.encodeSimpleObjectNoFormat(m));
		assertEquals("<verip>\n  <a>1</a>\n  <s>x&lt;y</s>\n</verip>", XMLEncodeUtil.encodeSimpleObject(m));
		assertEquals("<verip><n>2</n><s>b&amp;</s></verip>", XMLEncodeUtil.encodeSimpleObjectNoFormat(new Bean()));
		assertEquals("<veriplist vc=\"array\"><verip>1</verip><verip>2</verip></veriplist>",
				XMLEncodeUtil.encodeSimpleObjectNoFormat(new int[] { 1, 2 }));
		assertEquals("<veriplist vc=\"list\"><verip>a</verip><verip>2</verip></veriplist>",
				XMLEncodeUtil.encodeSimpleObjectNoFormat(Arrays.asList("a", 2)));
		// A nested map becomes its own verip element inside the key's element, and a null value
		// becomes an empty element.
		assertEquals("<verip><m><verip><a>1</a></verip></m><nul></nul></verip>",
				XMLEncodeUtil.encodeSimpleObjectNoFormat(map("m", map("a", 1), "nul", null)));
		DataList<Object> dl = new DataList<Object>();
		dl.add(1);
		// A DataList also emits a sibling element named after the key plus DataListPageStat,
		// holding its paging figures.
		assertTrue(XMLEncodeUtil.encodeSimpleObjectNoFormat(map("d", dl)).contains(
				"</d><dDataListPageStat><verip><totalPage>1</totalPage>"));
		DataEncodeContext t = new DataEncodeContext();
		// Setting hastype adds vc attributes with full class names, including the root map's.
		t.hastype = true;
		assertEquals("<verip vc=\"java.util.LinkedHashMap\"><a vc=\"java.lang.Integer\">1</a></verip>",
				XMLEncodeUtil.encodeSimpleObjectNoFormat(map("a", 1), t));
		// maps deeper than level 5 are left empty
		assertTrue(XMLEncodeUtil.encodeSimpleObjectNoFormat(deep(8)).contains("<m4><verip><m5></m5></verip></m4>"));
	}

	@Test
	void dataElements() {
		assertEquals("<verip><data name=\"a\" type=\"Integer\">1</data><data name=\"s\" type=\"String\">x&lt;y</data></verip>",
				XMLDataEncodeUtil.encodeSimpleObjectNoFormat(map("a", 1, "s", "x<y")));
		assertEquals("<verip><data name=\"n\" type=\"Integer\">2</data><data name=\"s\" type=\"String\">b&amp;</data></verip>",
				XMLDataEncodeUtil.encodeSimpleObjectNoFormat(new Bean()));
		// Array items become bare data elements without a name or type.
		assertEquals("<verip><data>1</data><data>2</data></verip>", XMLDataEncodeUtil.encodeSimpleObjectNoFormat(new int[] { 1, 2 }));
		// Keys go into the name attribute, so quotes are escaped as well as & and <.
		assertEquals("<verip><data name=\"a&quot;&amp;&lt;\" type=\"Integer\">1</data></verip>",
				XMLDataEncodeUtil.encodeSimpleObjectNoFormat(map("a\"&<", 1)));
		// Containers are marked list or map and carry their short class name.
		assertEquals("<verip><data name=\"l\" type=\"ArrayList\" list=\"true\"><data>a</data><data>2</data></data>"
				+ "<data name=\"m\" type=\"LinkedHashMap\" map=\"true\"><data name=\"a\" type=\"Integer\">1</data></data></verip>",
				XMLDataEncodeUtil.encodeSimpleObjectNoFormat(map("l", new java.util.ArrayList<Object>(Arrays.asList("a", 2)), "m", map("a", 1))));
		assertTrue(XMLDataEncodeUtil.encodeSimpleObjectNoFormat(deep(8)).contains("<data name=\"m5\" type=\"LinkedHashMap\" map=\"true\"></data>"));
	}

	@Test
	void basicValuesAsAttributes() {
		// Simple values become attributes, and an element with no children is self-closing.
		assertEquals("<verip a=\"1\" s=\"x&lt;y\"/>", XMLInNodeEncodeUtil.encodeSimpleObjectNoFormat(map("a", 1, "s", "x<y")));
		assertEquals("<verip n=\"2\" s=\"b&amp;\"/>", XMLInNodeEncodeUtil.encodeSimpleObjectNoFormat(new Bean()));
		assertEquals("<verip>\r\n<verip-data>1</verip-data>\r\n<verip-data>2</verip-data>\r\n</verip>",
				XMLInNodeEncodeUtil.encodeSimpleObjectNoFormat(new int[] { 1, 2 }));
		// Lines end in CRLF. A nested map becomes an element with attributes, a list gets
		// empty=false and verip-data children, and a null becomes a bare tag.
		assertEquals("<verip>\r\n<m a=\"1\"/>\r\n<l empty=\"false\">\r\n<verip-data>t</verip-data>\r\n</l>\r\n<nul/>\r\n</verip>",
				XMLInNodeEncodeUtil.encodeSimpleObjectNoFormat(map("m", map("a", 1), "l", Arrays.asList("t"), "nul", null)));
		// The formatted form indents by three spaces per level.
		assertEquals("<verip>\n   <m0 a=\"1\"/>\n</verip>".replace("\n", "\r\n"),
				XMLInNodeEncodeUtil.encodeSimpleObject(map("m0", map("a", 1))));
		// maps deeper than level 5 are left empty
		assertTrue(XMLInNodeEncodeUtil.encodeSimpleObjectNoFormat(deep(8)).contains("<m4>\r\n<m5/>\r\n</m4>"));
	}
}
