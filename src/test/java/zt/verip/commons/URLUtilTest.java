package zt.verip.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class URLUtilTest {

	@Test
	void buildsQueryStrings() {
		assertEquals("http://h/p?a=x+y&b=#top", URLUtil.getUrl("http://h/p", "a", "x y", "b", null, "#top", "z"));
		assertEquals("http://h/p?q=1&a=%C3%A9", URLUtil.getUrl("http://h/p?q=1", "a", "é"));
		assertEquals("http://h/p?a=%E9", URLUtil.getUrlEncoding("http://h/p", null, "a", "é"));
		assertEquals("http://h/p", URLUtil.getUrl("http://h/p", "a"));
		assertEquals("http://h/p?n=%E9", URLUtil.append("http://h/p", "n", "é"));
		assertEquals("http://h/p?n=%C3%A9", URLUtil.appendutf8("http://h/p?", "n", "é"));
		assertEquals("a?x=1&y=", URLUtil.append("a?x=1", "y", null));
	}
}
