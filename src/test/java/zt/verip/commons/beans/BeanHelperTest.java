/*
 * Checks BeanHelper's reflection helpers on BeanTest and small local types: path lookup through
 * nested values, typed get and set, exact-type property access, static fields, instance creation
 * by class name, getters that take a context, Calendar to Date casting, and what main prints.
 */
package zt.verip.commons.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import zt.verip.commons.StdOut;
import zt.verip.commons.VeripContext;
import zt.verip.commons.template.TMLContext;

class BeanHelperTest {

	static BeanTest bean(String name) {
		BeanTest b = new BeanTest();
		b.setUserName(name);
		return b;
	}

	@Test
	void extObjectWalksMapsListsArraysAndGetters() {
		// Path parts index lists and arrays by number, look up map keys and call getters, so
		// a.1.userName is the userName of the list's second element.
		Object root = Map.of("a", List.of("x", bean("ann")), "arr", new Object[] { Map.of("1", "one") }, "b", bean("bob"));
		assertEquals("ann", BeanHelper.getExtObject("a.1.userName", root));
		assertEquals("one", BeanHelper.getExtObject("arr.0.1", root));
		// bteacher is read through a boolean getter and comes back as false.
		assertEquals(false, BeanHelper.getExtObject("b.bteacher", root));
		// An empty path returns the root itself; an index out of range or negative, an unknown
		// property, a missing key or a null root each give null.
		assertSame(root, BeanHelper.getExtObject("", root));
		assertNull(BeanHelper.getExtObject("a.5", root));
		assertNull(BeanHelper.getExtObject("a.-1", root));
		assertNull(BeanHelper.getExtObject("b.nosuch", root));
		assertNull(BeanHelper.getExtObject("zz.y", root));
		assertNull(BeanHelper.getExtObject("a", null));
	}

	@Test
	void getSetAndProperties() throws Exception {
		BeanTest b = (BeanTest) BeanHelper.instance("zt.verip.commons.beans.BeanTest");
		// set converts to the getter's type: Integer to long, Integer to String, Boolean to boolean
		BeanHelper.set(b, "count", 100);
		BeanHelper.set(b, "userName", 5);
		BeanHelper.set(b, "bteacher", true);
		// Unknown properties are ignored, and a null put into the primitive kk leaves 0.
		BeanHelper.set(b, "nosuch", 1);
		BeanHelper.set(b, "kk", null);
		assertEquals("BeanTest[userName=5, passWord=null, count=100, bteacher=true, kk=0]", b.toString());
		assertEquals(100L, BeanHelper.get(b, "count"));
		assertEquals(true, BeanHelper.get(b, "bteacher"));
		assertNull(BeanHelper.get(b, "nosuch"));
		BeanHelper.setProperty(b, "passWord", "pw");
		assertEquals("pw", BeanHelper.getProperty(b, "passWord"));
		assertEquals(true, BeanHelper.getProperty(b, "bteacher"));
		// setProperty looks the setter up by the value's own class, so Long misses setCount(long)
		assertThrows(NoSuchMethodException.class, () -> BeanHelper.setProperty(b, "count", 5L));
		assertThrows(NoSuchMethodException.class, () -> BeanHelper.getProperty(b, "nosuch"));
		assertEquals(Integer.MAX_VALUE, BeanHelper.getStatic(Integer.class, "MAX_VALUE"));
		// A field that is not static gives null instead of throwing.
		assertNull(BeanHelper.getStatic(Integer.class, "value"));
		assertEquals("ab", BeanHelper.instance("java.lang.StringBuilder", new Class<?>[] { String.class }, new Object[] { "ab" }).toString());
		// Given a method name, instance calls that static method, which here returns the
		// BeanFactory singleton.
		assertSame(BeanFactory.getInstance(), BeanHelper.instance("zt.verip.commons.beans.BeanFactory", "getInstance"));
		assertThrows(ClassNotFoundException.class, () -> BeanHelper.instance("no.Such"));
	}

	public static class CtxBean {
		/**
		 * A getter that takes a VeripContext receives the context passed to getLinkProperty.
		 */
		public String getName(VeripContext c) { return "n" + c.get("k"); }
	}

	@Test
	void contextGetterAndCalendarToDate() throws Exception {
		TMLContext ctx = new TMLContext();
		ctx.add("k", 1);
		assertEquals("n1", BeanHelper.getLinkProperty(new CtxBean(), "name", null, ctx));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(0);
		assertEquals(new Date(0), BeanHelper.basiccast(Date.class, c));
	}

	@Test
	void mainRunsOnBeanTest() throws Exception {
		String out = StdOut.capture(() -> BeanHelper.main(new String[0]));
		// main is expected to print BeanTest's text followed by a line starting with IsbTeacher.
		assertTrue(out.contains("BeanTest[userName=testuser, passWord=pass, count=100, bteacher=false, kk=0]\nIsbTeacher: 1000"), out);
	}
}
