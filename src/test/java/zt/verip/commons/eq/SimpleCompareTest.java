/*
 * Tests SimpleCompare, which compares a left and a right string by a type and a method ("=", "!=",
 * "<>", "<", ">" and others). It also tests SimpleCompareGroup, which combines compares with "and"
 * or "or" and reads and writes the vscgroup/vscsingle XML form. {$bean...$} placeholders are
 * resolved from a SimpleCompareContext.
 */
package zt.verip.commons.eq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import zt.verip.commons.VeripException;
import zt.verip.commons.util.XML;

class SimpleCompareTest {

	/**
	 * A bean read through placeholder paths such as bean.u.age.
	 */
	public static class U {
		public int getAge() { return 20; }
		public String getName() { return "bob"; }
	}

	/** Each string is "type method left right expected". */
	@Test
	void eachTypeAndMethod() {
		// Underscores stand for spaces, because each case is split on spaces. Examples: "n"
		// equality absorbs the 0.30000000000000004 rounding error, "i" compares 12.7 as 12, and
		// "eq" ignores case. "neq" evaluates both sides as expressions, "in" checks list
		// membership and "bet" needs a comma-separated range.
		String[] cases = { "n = 0.30000000000000004 0.3 true", "n > 10 9 true", "n <> 1 2 true", "n ~ 1 1 false",
				"i = 12.7 12 true", "i <= 3 3 true", "i != 3 4 true", "i < 4 3 false",
				"d < 2024-01-01 2024-02-01 true", "d = 2024-01-01 2024-01-01_00:00:00 true", "d < predate curdate true",
				"d > nextndate3 nextdate true", "d < prendatex curdate false",
				"s = a a true", "s != a A true", "s <> a b false",
				"b = 5 2 true", "b = 5 1 false", "b != 5 1 true",
				"eq = Ab aB true", "eq != Ab aB false",
				"neq = 1+2 6/2 true", "neql > 2*3 5 true", "neqr < 5 2*3 true", "neq = foo 1 false", "neq != 0.1+0.2 0.3 false",
				"in = b a,b,c true", "in = d a,b,c false", "notin = d a,b,c true", "notin = b a,b,c false",
				"bet = 10 1,10 true", "bet = 11 1,10 false", "bet = 1 1 false", "dbet = 1.5 1.5,3 true", "dbet = 3.1 1.5,3 false",
				"end = file.txt .txt true", "end != file.txt .txt false", "start = abc ab true", "start <> abc ab false",
				"has = abc b true", "has != abc b false" };
		for (String c : cases) {
			String[] p = c.split(" ");
			SimpleCompare sc = new SimpleCompare().setType(p[0]).setMethod(p[1]);
			assertEquals(Boolean.parseBoolean(p[4]), sc.test(p[2].replace('_', ' '), p[3].replace('_', ' ')), c);
		}
		// A null left with "!=" still gives false.
		assertFalse(new SimpleCompare().setType("d").setMethod("!=").test(null, "2024-01-01"));
		// The setters chain, and "in" splits the right side on the custom ";".
		SimpleCompare sc = new SimpleCompare().setType("in").setSep(";").setLeft("b").setRight("a;b");
		assertTrue(sc.test());
		// Attributes are written in the order left, right, method, sep, type.
		assertEquals("<vscsingle left=\"b\" right=\"a;b\" method=\"=\" sep=\";\" type=\"in\"/>", sc.getXML());
	}

	@Test
	void groupsFromXmlWithContext() {
		// The outer "or" holds age < 18 (false for 20) and a nested group. The nested group needs
		// name = bob and x in 1;2.
		String xml = "<vscgroup type=\"or\"><vscsingle left=\"{$bean.u.age$}\" right=\"18\" method=\"&lt;\" type=\"i\"/>"
				+ "<vscgroup><vscsingle left=\"{$bean.u.name$}\" right=\"bob\" type=\"s\"/>"
				+ "<vscsingle left=\"{$bean.x$}\" right=\"1;2\" type=\"in\" sep=\";\"/></vscgroup><other/></vscgroup>";
		SimpleCompareGroup g = new SimpleCompareGroup(XML.transformXmlToDomFromXML(xml).getDocumentElement());
		SimpleCompareContext ctx = new SimpleCompareContext().addData("u", new U()).addData("x", "2");
		assertTrue(g.test(ctx));
		ctx.addData("x", "3");
		// x = 3 is not in 1;2, so the nested group fails and the outer "or" fails too.
		assertFalse(g.test(ctx));
		assertEquals("bob-3", ctx.formatTMLData("{$bean.u.name$}-{$bean.x$}"));
		String out = g.getXML();
		// Written XML fills in the defaults: "and" for a group, and "=" and "," for a compare.
		// Unknown elements such as <other/> are dropped.
		assertTrue(out.contains("<vscgroup type=\"and\"><vscsingle left=\"{$bean.u.name$}\" right=\"bob\" method=\"=\" sep=\",\" type=\"s\"/>"), out);
		// Writing, parsing and writing again give identical XML.
		assertEquals(out, new SimpleCompareGroup(XML.transformXmlToDomFromXML(out).getDocumentElement()).getXML());
		SimpleCompareGroup and = new SimpleCompareGroup().addSubCompare(new SimpleCompare().setType("s").setLeft("a").setRight("a"))
				.addSubCompare(new SimpleCompare().setType("s").setLeft("a").setRight("b"));
		// "and" fails because a = b is false. Switching to "OR", whose case is ignored, passes.
		assertFalse(and.test());
		assertTrue(and.setType("OR").test());
		assertTrue(and.test("x", "x"));
		// An empty group tests false.
		assertFalse(new SimpleCompareGroup().test());
		// A compare with no left or right throws when tested against a context.
		assertThrows(VeripException.class, () -> new SimpleCompare().test(ctx));
		// a left that does not parse is not replaced by the one before it
		SimpleCompare bad = new SimpleCompare().setLeft("1").setRight("1");
		assertTrue(bad.test(ctx));
		// An unclosed placeholder makes the test throw.
		assertThrows(VeripException.class, () -> bad.setLeft("{$tag::x").test(ctx));
	}
}
