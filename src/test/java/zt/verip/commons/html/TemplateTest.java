/*
 * Tests Template.createHTML on a map of beans. It covers nested {$loop$} blocks whose inner list
 * name is read from the outer item, the oms_cc counter, the {$pages$} pager that fills a link
 * pattern for each page, and parsing again after setContent. Each test fills a HashMap, renders
 * once and compares the whole output string, so any change in the spacing or markup of the
 * generated HTML fails an assertion.
 */
package zt.verip.commons.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import zt.verip.commons.core.DataList;

class TemplateTest {

	@Test
	void nestedLoopsAndCounter() {
		HashMap<String, Object> m = new HashMap<String, Object>();
		// The arguments are total records, current page and page size, so page 3 of size 10 starts
		// at offset (3-1)*10 = 20; the outer counter then reads 21 for G1 and 22 for G2.
		DataList<Object> gs = new DataList<Object>(25, 3, 10);
		gs.add(Map.of("k", "a", "n", "G1"));
		gs.add(Map.of("k", "b", "n", "G2"));
		m.put("gs", gs);
		m.put("a", List.of(1, 2));
		m.put("b", List.of(3));
		m.put("t", "T<");
		// the inner list name is resolved from the outer item; oms_cc starts at the DataList's start
		String src = "{$bean.t$}:{$loop:gs:g$}{$bean.oms_cc$}={$bean.g.n$}[{$loop:{bean.g.k}$}{$bean.oms_cc$}.{$bean.f$} {$loop$}]{$loop$}|{$loop:none$}x{$loop$}|{$bean.zz$}";
		// Trace: "T<" is written unescaped; G1 runs over list a, and the inner counter restarts at
		// 1, giving "1.1 2.2 "; G2 runs over b, giving "1.3 "; the absent list "none" and the
		// unknown bean zz both render as empty text.
		assertEquals("T<:21=G1[1.1 2.2 ]22=G2[1.3 ]||", new Template(src).createHTML(m, null));
		// A loop header with no closing {$loop$} is left in the output as literal text.
		assertEquals("a{$loop:x:y$}b", new Template("a{$loop:x:y$}b").createHTML(m, null));
	}

	@Test
	void pagerLinksCarryTheirPageNumbers() {
		HashMap<String, Object> m = new HashMap<String, Object>();
		// 25 records at page size 10 make 3 pages with page 2 current, so the pager below shows
		// pages 1 to 3, with "previous" pointing to 1 and "next" pointing to 3.
		m.put("rows", new DataList<String>(25, 2, 10));
		m.put("q", "z");
		String out = new Template("{$pages:rows:/l?q={bean.q}&p={bean.currentpage}$}").createHTML(m, null);
		assertEquals("<span class='commonp'><a href='/l?q=z&p=1' title='显示第 1 页' class='firstp'>第一页</a>"
				+ " <a href='/l?q=z&p=1' class='prep' title='显示第 1 页'>上一页</a> "
				+ " <a href='/l?q=z&p=1' class='comp' title='显示第 1 页'>1</a> "
				+ " <a href='/l?q=z&p=2' class='curp' title='显示第 2 页'><font color='red'>2</font></a> "
				+ " <a href='/l?q=z&p=3' class='comp' title='显示第 3 页'>3</a> "
				+ " <a href='/l?q=z&p=3' class='nextp' title='显示第 3 页'>下一页</a> "
				+ "<a href='/l?q=z&p=3' class='lastp' title='显示最后一页'>最后一页</a></span>", out);
		// q holds a String, not a DataList, so the pages placeholder renders nothing between the
		// brackets.
		assertEquals("[]", new Template("[{$pages:q:/x$}]").createHTML(m, null));
		// a link keeps its colons; values put in are not read again as placeholders
		m.put("w", "{bean.q}{$bean.q$}");
		out = new Template("{$bean.w$}{$pages:rows:http://h:8/l?w={bean.w}$}").createHTML(m, null);
		assertTrue(out.startsWith("{bean.q}{$bean.q$}<span class='commonp'><a href='http://h:8/l?w={bean.q}{$bean.q$}'"), out);
	}

	@Test
	void setContentAgainParsesItsLoops() {
		Template t = new Template("a");
		// The new content replaces "a", and its loop must be parsed again for the output to be
		// "[1][2]".
		t.setContent("{$loop:l$}[{$bean.f$}]{$loop$}");
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("l", List.of(1, 2));
		assertEquals("[1][2]", t.createHTML(m, null));
	}
}
