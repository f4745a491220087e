/*
 * Checks how a DataEncodeContext steers the JSON and XML encoders. It covers renaming keys,
 * including by dotted path into nested maps, excluding keys, date and number patterns, value maps
 * and custom formatters, plus comments and class names for beans. The same context is passed to
 * JSONUtil and XMLEncodeUtil and gives the same names and values in both.
 */
package zt.verip.commons.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.jupiter.api.Test;

import zt.verip.commons.annotation.Comment;
import zt.verip.commons.json.JSONUtil;
import zt.verip.commons.util.XMLEncodeUtil;

class DataEncodeContextTest {

	public static class Bean {
		public String getName() { return "bn"; }

		@Comment(comment = "the age")
		public int getAge() { return 3; }
	}

	/**
	 * Ordered so the output order is fixed; secret is there to be excluded and sub to reach keys
	 * by dotted path.
	 */
	static DataOrderedMap sample() {
		return new DataOrderedMap().add("a", "x").add("secret", "s").add("d", new GregorianCalendar(2020, 0, 2).getTime())
				.add("n", 1234.5).add("st", 1).add("sub", new DataOrderedMap().add("a", "y").add("p", "q"));
	}

	@Test
	void renamesExcludesAndFormatsInJsonAndXml() {
		// A plain name like a matches at every depth, so sub's a also becomes alpha, while sub.p
		// renames p only inside sub. The sub.a formatter gets the original key and value, and its
		// result replaces the value.
		DataEncodeContext c = new DataEncodeContext().addName("a", "alpha").addName("sub.p", "pp").addExclude("secret")
				.addDate("d", "yyyy/hmm/hdd").addFormat("n", "0.00").addFormat("st", Map.of(1, "on"))
				.addFormat("sub.a", (DataEncodeFormater) (ctx, raw, k, v) -> k + "=" + v + "!");
		assertEquals("{\"alpha\":\"x\",\"d\":\"2020/01/02\",\"n\":1234.50,\"st\":\"on\",\"sub\":{\"alpha\":\"a=y!\",\"pp\":\"q\"}}",
				JSONUtil.encodeSimpleObjectNoFormat(sample(), c));
		assertEquals("<verip><alpha>x</alpha><d>2020/01/02</d><n>1234.50</n><st>on</st><sub><verip><alpha>a=y!</alpha><pp>q</pp></verip></sub></verip>",
				XMLEncodeUtil.encodeSimpleObjectNoFormat(sample(), c));
		// Null and empty entries in the exclude list are skipped. Names come in pairs, so the
		// trailing odd has no mapping, and with hasveripnode off the outer verip element is
		// dropped.
		DataEncodeContext x = new DataEncodeContext().addExcludes("sub", "n", null, "").addNames("sub", "a", "z", "odd");
		x.hasveripnode = false;
		// With no date pattern, a date prints as yyyy-MM-dd HH:mm:ss.
		assertEquals("<a>x</a><secret>s</secret><d>2020-01-02 00:00:00</d><st>1</st>", XMLEncodeUtil.encodeSimpleObjectNoFormat(sample(), x));
		assertEquals("z", x.getName("sub.a"));
		assertNull(x.getName("odd"));
	}

	@Test
	void lookupsAndFormatterFallbacks() {
		DataEncodeContext c = new DataEncodeContext().addFormat("st", Map.of(1, "on")).addFormat("n", "#0")
				.addFormat("bad", (DataEncodeFormater) (ctx, raw, k, v) -> {
					throw new IllegalStateException();
				});
		// The key is trimmed before the check, so " k " matches k.
		assertTrue(c.addExclude("k").isExclude(null, " k "));
		// st holds a value map rather than a pattern, so the lookup falls through to n's #0.
		assertEquals("#0", c.getValueFormatString("st", "n"));
		assertEquals("on", c.formatValue("st", 1, null, 0));
		// A value missing from the map formats to null, a throwing formatter leaves the raw value,
		// and a key with no format returns it unchanged.
		assertNull(c.formatValue("st", 2, null, 0));
		assertEquals(5, c.formatValue("bad", 5, null, 0));
		assertEquals(5, c.formatValue("none", 5, null, 0));
		// a value mapped to nothing is dropped from the output
		assertEquals("{\"n\":3}", JSONUtil.encodeSimpleObjectNoFormat(new DataOrderedMap().add("st", 2).add("n", 3.4), c));
		// Once noerror is set, the same null-mapped value makes encoding throw instead of dropping
		// the key.
		c.noerror = true;
		assertThrows(RuntimeException.class, () -> JSONUtil.encodeSimpleObjectNoFormat(new DataOrderedMap().add("st", 2), c));
		// jsonashtmldoc wraps name and value in colored spans, and a null value prints as an empty
		// string.
		c.jsonashtmldoc = true;
		assertEquals("<span style=\"color:#000000\">\"k\":</span><span style=\"color:#0000ff\">\"\"</span>", c.formatname("k", null));
	}

	@Test
	void beanCommentsAndClassName() {
		DataEncodeContext c = new DataEncodeContext().addComment("name", "nm");
		c.printcomment = true;
		c.printclassname = true;
		String s = JSONUtil.encodeSimpleObjectNoFormat(new Bean(), c);
		assertTrue(s.startsWith("{\"__classname__\":\"" + Bean.class.getName() + "\","), s);
		assertTrue(s.contains("/** nm **/\"name\":\"bn\""), s);
		assertTrue(s.contains("/** the age **/\"age\":3"), s);
		// With fieldbyget off, getComment still finds the @Comment on getAge for the key age.
		c.fieldbyget = false;
		assertEquals("the age", c.getComment("age", null, Bean.class));
	}
}
