/*
 * Tests JSONUtil's lenient decoder on objects, arrays and function literals, including the errors
 * it throws on broken text. It also tests the encoder: escaping, calendar and collection output,
 * the indented and compact forms, the level limit, key-tree output, and the page statistics added
 * after a DataList, which DataEncodeContext can rename, exclude or turn off.
 */
package zt.verip.commons.json;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

import zt.verip.commons.StdOut;
import zt.verip.commons.core.DataEncodeContext;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.DataOrderedMap;

class JSONUtilTest {

	public static class Bean {
		public String getS() { return "a\"b\\c\nd"; }
		public Bean getSelf() { return this; }
	}

	@Test
	void decodesLenientObjects() {
		// Accepted here: single quotes, unquoted keys, the "=", ";" and "=>" separators, and a
		// trailing comma. -7e2 becomes -700.0, and 12345678901 becomes a Long because it is too
		// large for an int.
		DataOrderedMap m = JSONUtil.decode(" {'a':'x', b:2, \"c\":true, d = 3.5; e => null, f:-7e2, g:12345678901, h:007, 1:{i:'j'},} ");
		assertEquals("{a=x, b=2, c=true, d=3.5, e=null, f=-700.0, g=12345678901, h=007, 1={i=j}}", m.toString());
		assertEquals(Long.class, m.get("g").getClass());
		assertEquals("j", m.getDom("1").get("i"));
		DataOrderedMap s = JSONUtil.decode("{s:'it\\'s \\u0041\\n', t:\"q\\\"\\\\\", a:[1,,'2',], n:[]}");
		assertEquals("it's A\n", s.get("s"));
		assertEquals("q\"\\", s.get("t"));
		assertEquals("[1, null, 2]", Arrays.toString((Object[]) s.get("a")));
		assertEquals(0, ((Object[]) s.get("n")).length);
		// Function literals become JSONFunction: spaces around the parameters are removed, the
		// body is trimmed, and the name n is dropped; a quoted function stays a plain String.
		DataOrderedMap f = JSONUtil.decode("{f:function( a , b ){ var x = {y:1}; return a+b; }, g:function(){}, h:'function(a){}', i:function n(x) {x;}}");
		assertTrue(f.get("f") instanceof JSONFunction);
		assertEquals("function(a,b){var x = {y:1}; return a+b;}", f.get("f").toString());
		assertEquals("function(){}", f.get("g").toString());
		assertEquals("function(a){}", f.get("h"));
		assertEquals("function(x){x;}", f.get("i").toString());
		assertNull(JSONUtil.decode(" null "));
		// The reader stops after the first value, so ",x" is never parsed.
		assertNull(JSONUtil.decode(new JSONReader("null,x")));
	}

	@Test
	void decodesArraysAndDispatches() {
		Object[] a = JSONUtil.decodeArray("[1;'a',{k:1},[2,3],function(x){x++;}]");
		assertEquals("[1, a, {k=1}, [2, 3], function(x){x++;}]", Arrays.deepToString(a));
		// An empty array is typed DataOrderedMap[].
		assertEquals(DataOrderedMap[].class, JSONUtil.decodeArray("[ ]").getClass());
		assertEquals("[null]", Arrays.toString(JSONUtil.decodeArray("[,]")));
		assertTrue(JSONUtil.decodeExt("{a:1}") instanceof DataOrderedMap);
		assertTrue(JSONUtil.decodeExt(" [1] ") instanceof Object[]);
		// Text that is neither an object nor an array yields null.
		assertNull(JSONUtil.decodeExt("x"));
		assertNull(JSONUtil.decodeExt(""));
	}

	@Test
	void rejectsBrokenText() {
		// The top level must be an object, so an array or a bare word is refused.
		for (String bad : new String[] { "x", "[1]", "{a:1 b:2}", "{a 1}", "{a:'x}", "{a:}", "{f:function(a){ {}", "{a:{b:1}" })
			assertThrows(RuntimeException.class, () -> JSONUtil.decode(bad), bad);
		assertThrows(RuntimeException.class, () -> JSONUtil.decodeArray("{a:1}"));
		assertThrows(RuntimeException.class, () -> JSONUtil.decodeArray("[1 2,"));
	}

	@Test
	void mainPrintsDecodedSample() throws Exception {
		String s = StdOut.capture(() -> JSONUtil.main(new String[0]));
		assertTrue(s.startsWith("Array:{k=10}\nArray:{v=100}\nArray:10\nArray:90.8\nArray:function(a){}\n"), s);
		assertTrue(s.contains("<data>545</data>"), s);
	}

	@Test
	void encodesValuesOfEachKind() {
		assertEquals("{\"s\":\"a\\\"b\\\\c\\nd\",\"self\":{\"s\":\"a\\\"b\\\\c\\nd\"}}",
				JSONUtil.encodeSimpleObject(new Bean(), null, 1, 0, false, ""));
		DataOrderedMap m = new DataOrderedMap().add("d", new GregorianCalendar(2020, 0, 2, 3, 4, 5)).add("l", List.of(1, "x", true))
				.add("a", new int[] { 1, 2 }).add("n", null).add("e", new Object[0]).add("m", new DataOrderedMap().add("k", 1));
		// Unlike JSON's output, calendars here are zero-padded.
		assertEquals("{\"d\":\"2020-01-02 03:04:05\",\"l\":[1,\"x\",true],\"a\":[1,2],\"n\":null,\"e\":[],\"m\":{\"k\":1}}",
				JSONUtil.encodeSimpleObjectNoFormat(m));
		// The formatted output indents by two spaces for each level.
		assertEquals("{\n  \"l\":[{\n      \"k\":1\n    }\n  ],\n  \"n\":null\n}",
				JSONUtil.encodeSimpleObject(new DataOrderedMap().add("l", List.of(new DataOrderedMap().add("k", 1))).add("n", null)));
		assertEquals("null", JSONUtil.encodeSimpleObject(null));
		// past maxlevel a map is dropped
		assertEquals("{\"a\":{}}", JSONUtil.encodeSimpleObject(new DataOrderedMap().add("a", new DataOrderedMap().add("b", m)), null, 1, 0, false, ""));
		DataEncodeContext c = new DataEncodeContext();
		c.printkeytree = true;
		// printkeytree adds each map's key path: empty at the root, "a" inside a.
		assertEquals("{\"__keytree__\":\"\",\"a\":{\"__keytree__\":\"a\",\"b\":1}}",
				JSONUtil.encodeSimpleObject(new DataOrderedMap().add("a", new DataOrderedMap().add("b", 1)), c, 5, 0, false, ""));
	}

	@Test
	void dataListAddsPageStat() {
		// 10 records at page size 3 give ceil(10/3) = 4 pages, with page 2 current.
		DataList<Object> l = new DataList<Object>(10, 2, 3);
		l.add(1);
		String s = JSONUtil.encodeSimpleObjectNoFormat(new DataOrderedMap().add("l", l));
		// The statistics key is the list key plus "DataListPageStat".
		assertTrue(s.startsWith("{\"l\":[1],\"lDataListPageStat\":{"), s);
		for (String p : new String[] { "\"totalPage\":4", "\"page\":2", "\"pageSize\":3", "\"totalRecord\":10" })
			assertTrue(s.contains(p), s);
		DataEncodeContext c = new DataEncodeContext();
		c.setDatalistsufix("Stat");
		c.addExclude("lStat");
		String t = JSONUtil.encodeSimpleObjectNoFormat(new DataOrderedMap().add("l", l).add("m", l), c);
		// With the suffix "Stat", the excluded key "lStat" is dropped, while "mStat" is still
		// written.
		assertTrue(t.startsWith("{\"l\":[1],\"m\":[1],\"mStat\":{"), t);
		c.printliststat = false;
		assertEquals("{\"l\":[1]}", JSONUtil.encodeSimpleObjectNoFormat(new DataOrderedMap().add("l", l), c));
	}
}
