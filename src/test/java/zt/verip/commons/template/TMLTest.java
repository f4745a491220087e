/*
 * Exercises the template engine in both of its syntaxes: the XML-like zt:tml tags (if, loop,
 * include, comment) with {$bean...$} placeholders, and the brace syntax with {$tag::...$} blocks.
 * The factory singleton loads templates from WEB-INF/verip/templates under a temporary app path,
 * and message texts come from a language properties file beside it. The tests also cover
 * placeholder formats, HTML escaping, error markers, parse exceptions and the pager links rendered
 * from a paged DataList.
 */
package zt.verip.commons.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zt.verip.commons.StdOut;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.VeripRuntimeConfig;

class TMLTest {
	/**
	 * Shared template: a title, a numbered loop over users, and an if that adds " (minor)" when
	 * age is below 18.
	 */
	static final String MEMBERS = "<h1>{$bean.title$}</h1><ul><zt:tml tag=\"loop\" list=\"users\" bean=\"u\" counter=\"i\"><li>{$bean.i$}. {$bean.u.name$}<zt:tml tag=\"if\" left=\"u.age\" right=\"#18\" method=\"<\"> (minor)</zt:tml></li></zt:tml></ul>";

	@TempDir
	static Path app;
	static Path tpl;

	@BeforeAll
	static void setUp() throws Exception {
		tpl = Files.createDirectories(app.resolve("WEB-INF/verip/templates"));
		Files.writeString(tpl.resolve("members.htm"), MEMBERS);
		// state.2 is the only message key, so the message format finds "Open" for 2 and falls back
		// to the key itself for 9.
		Files.writeString(Files.createDirectories(app.resolve("WEB-INF/verip/lang")).resolve("lang_zh-cn.properties"), "state.2=Open\n");
		VeripRuntimeConfig.getInstance().setValue("app.path", app.toString());
	}

	/**
	 * Builds a context from alternating key and value arguments.
	 */
	static TMLContext ctx(Object... kv) {
		TMLContext c = new TMLContext();
		for (int i = 0; i < kv.length; i += 2) {
			c.add((String) kv[i], kv[i + 1]);
		}
		return c;
	}

	static String xml(String src, Object... kv) {
		return TMLXMLParser.parse(src).genContent(ctx(kv));
	}

	@Test
	void factoryRegistersEveryFileByName() throws Exception {
		Files.writeString(tpl.resolve("wrap.page.htm"), "[<zt:tml tag=\"include\">/members.htm</zt:tml>]");
		TMLTemplateFactory f = TMLTemplateFactory.getInstance();
		TMLContext c = ctx("title", "Members & Co", "users", List.of(Map.of("name", "Ann", "age", 17), Map.of("name", "Bob", "age", 30)));
		// Worked: "&" in the title is escaped to &amp;, and the counter starts at 1. Ann, at 17,
		// gets (minor); Bob, at 30, does not.
		assertEquals("<h1>Members &amp; Co</h1><ul><li>1. Ann (minor)</li><li>2. Bob</li></ul>", f.getTemplate("members").genContent(c));
		// the key drops only the last extension; an include resolves against the templates dir
		assertTrue(f.hasTemplate("wrap.page"));
		// With an empty context, the included template renders only its fixed markup.
		assertEquals("[<h1></h1><ul></ul>]", f.getTemplate("wrap.page").genContent(new TMLContext()));
		// The count is members plus wrap.page.
		assertEquals(2, f.getList().size());
		Files.delete(tpl.resolve("wrap.page.htm"));
		Files.writeString(tpl.resolve("x.htm"), "x");
		// A new file is not seen until reloadTemplates scans the directory again, and the rescan
		// also drops deleted files.
		assertFalse(f.hasTemplate("x"));
		f.reloadTemplates();
		assertTrue(f.hasTemplate("x"));
		assertFalse(f.hasTemplate("wrap.page"));
		assertEquals(2, f.getList().size());
	}

	@Test
	void xmlIfMethodsAndTypes() {
		// Each entry is type|method|left|right, and the '#' prefix makes both sides literals.
		// Every yes entry must render the body.
		String[] yes = { "n|=|3|3", "|==|3|3.0000000001", "n|>|3|2", "n|>=|3|3", "n|<=|3|4", "n|!=|3|4", "i|=|3|3", "i|<|2|3",
				"s|=|a|a", "s|!=|a|b", "b|=|5|2", "b|!=|5|1", "d|<|2024-01-05|2024-01-06", "d|>|nextdate|curdate",
				"d|<|prendate2|predate", "in|=|b|a,b", "notin|=|c|a,b", "end|=|abc|bc", "start|=|abc|ab", "has|=|abc|b",
				"eq|=|ABC|abc" };
		// A value that cannot be parsed, an unknown type or an unknown method makes the condition
		// false instead of throwing. In "a, b" the space stays, so b is not found.
		String[] no = { "n|<|3|2", "n|=|x|1", "i|=|3.5|3", "s|=|a|b", "b|=|5|1", "d|=||2024-01-01", "d|=|bad|curdate",
				"in|=|b|a, b", "notin|=|a|a,b", "zz|=|a|a", "n|~|1|1" };
		for (String[] set : new String[][] { yes, no }) {
			for (String k : set) {
				String[] p = k.split("\\|", -1);
				String src = "<zt:tml tag=\"if\" type=\"" + p[0] + "\" method=\"" + p[1] + "\" left=\"#" + p[2] + "\" right=\"#" + p[3] + "\">1</zt:tml>";
				assertEquals(set == yes ? "1" : "", xml(src), k);
			}
		}
		// sides without '#' are context paths; a missing path counts as 0; a missing side is an error
		assertEquals("ok", xml("<zt:tml tag=\"if\" left=\"a.v\" right=\"b\">ok</zt:tml>", "a", Map.of("v", 2), "b", 2L));
		assertEquals("ok", xml("<zt:tml tag=\"if\" left=\"nope\" right=\"#0\">ok</zt:tml>"));
		assertEquals("[ERROR_IFTAG]", xml("<zt:tml tag=\"if\" left=\"a\">x</zt:tml>"));
	}

	@Test
	void xmlLoopIncludeCommentAndErrors(@TempDir Path inc) throws Exception {
		Files.writeString(inc.resolve("in.htm"), "<{$bean.f$}>");
		String loop = "<zt:tml tag=\"loop\" list=\"l\" var=\"v\" counter=\"c\">{$bean.c$}{$bean.v$},</zt:tml>";
		assertEquals("1a,2b,", xml(loop, "l", List.of("a", "b")));
		// A map loops over its values, and a TreeMap fixes their order. An array also loops, while
		// a scalar gives no passes.
		assertEquals("1x,2y,", xml(loop, "l", new TreeMap<>(Map.of("k1", "x", "k2", "y"))));
		assertEquals("1p,", xml(loop, "l", new String[] { "p" }));
		assertEquals("", xml(loop, "l", "scalar"));
		// A loop with no list renders an error marker instead of throwing.
		assertEquals("[ERROR_LOOPTAG] null/f", xml("<zt:tml tag=\"loop\">x</zt:tml>"));
		TMLParserContext pc = new TMLParserContext();
		// Include paths resolve against basedir in the parser context, and the path is trimmed.
		pc.put("basedir", inc.toString());
		String src = "<zt:tml tag=\"loop\" list=\"l\"><zt:tml tag=\"include\"> /in.htm </zt:tml></zt:tml>|<zt:tml tag=\"comment\">{$bean.f$}</zt:tml>|<zt:tml tag=\"nosuch\">z</zt:tml>|";
		// With no var, the loop binds each item as f, so the include shows <a><b>. The comment tag
		// and an unknown tag both render nothing.
		assertEquals("<a><b>|||", TMLXMLParser.parse(src, pc).genContent(ctx("l", List.of("a", "b"))));
		// without a basedir the include renders nothing
		assertEquals("", xml("<zt:tml tag=\"include\">in.htm</zt:tml>"));
		// An unclosed quote, an unclosed tag and a body with no end tag are each parse errors.
		assertThrows(TMLParseException.class, () -> TMLXMLParser.parse("<zt:tml tag=\"if></zt:tml>"));
		assertThrows(TMLParseException.class, () -> TMLXMLParser.parse("<zt:tml tag=\"if\" left=\"a\""));
		assertThrows(TMLParseException.class, () -> TMLXMLParser.parse("<zt:tml tag=\"if\">open"));
	}

	@Test
	void xmlPlaceholderFormats() {
		String src = "{$bean.d::false::yyyy-hmm-hdd$}|{$bean.cal::false::yyyy/mm/dd$}|{$bean.n::false::#,##0.00$}|{$bean.s::false::@msgstate.[OBJ]$}"
				+ "|{$bean.n9::false::@msgstate.[OBJ]$}|{$bean.s::false::@appendzero5$}|{$bean.t::false::@appendzero3$}|{$bean.t::false::@cut3$}"
				+ "|{$bean.t::false::@cutx$}|{$bean.t::false::@cutindex3$}|{$bean.t::false::@cutindex2,5$}|{$bean.t::false::@cutindex9$}"
				+ "|{$bean.t::false::@cutindexq$}|{$bean.t::false::@zz$}|{$bean.h$}|{$bean.h::false$}|{$bean.h::true$}|{$bean.t::x::y::@cut2$}"
				+ "|{$bean.none$}|{$bean.no.path$}|{$bean.unclosed";
		String out = xml(src, "d", new GregorianCalendar(2024, 0, 5).getTime(), "cal", new GregorianCalendar(2024, 10, 25), "n", 1234.5,
				"s", 2, "n9", "9", "t", "abcdefg", "h", "<b a='1'>&</b>");
		// Worked: appendzero5 pads 2 to 00002 and cut3 keeps abc. cutindex3 gives defg and
		// cutindex2,5 gives cde. A bad or too-large argument leaves the text whole, and the
		// unknown @zz gives nothing. A middle true turns escaping off, and with extra segments the
		// last one still applies (ab). A missing path gives an empty string, and an unclosed
		// placeholder stays as it is.
		assertEquals("2024-01-05|2024/11/25|1,234.50|Open|state.9|00002|abcdefg|abc|abcdefg|defg|cde|abcdefg|abcdefg|"
				+ "|&lt;b a=&#39;1&#39;&gt;&amp;&lt;/b&gt;|&lt;b a=&#39;1&#39;&gt;&amp;&lt;/b&gt;|<b a='1'>&</b>|ab|||{$bean.unclosed", out);
	}

	@Test
	void braceSyntaxAndMain() throws Exception {
		// {$tag$} closes the open block; n is 42, which is greater than 40, so " big" is shown.
		assertEquals("Hi Tom! [a][b] big", TMLParser.parse("Hi {$bean.who$}! {$tag::loop::items::it$}[{$bean.it$}]{$tag$}{$tag::if::n::#40::>$} big{$tag$}")
				.genContent(ctx("who", "Tom", "items", List.of("a", "b"), "n", 42)));
		// nested blocks of one kind, a counter, an if with type, an unknown tag
		assertEquals("1:x(xy)2:y()|no|", TMLParser.parse("{$tag::loop::l::v::c$}{$bean.c$}:{$bean.v$}({$tag::loop::l$}{$tag::if::c::#1::=::i$}{$bean.f$}{$tag$}{$tag$})"
				+ "{$tag$}|{$tag::if::v::#y::!=::s$}yes{$tag$}no|{$tag::foo$}skip{$tag$}").genContent(ctx("l", List.of("x", "y"))));
		// A missing $} and an if block with no closing {$tag$} are both parse errors.
		assertThrows(TMLParseException.class, () -> TMLParser.parse("{$tag::if::a::b"));
		assertThrows(TMLParseException.class, () -> TMLParser.parse("{$tag::if::a::b$}x"));
		String out = StdOut.capture(() -> TMLParser.main(new String[0]));
		// main renders a fixed demo, and the test checks a known slice of its output.
		assertTrue(out.contains("ObjectIF<b>Hello</b> -- &lt;b&gt;Hello&lt;/b&gt;tagherefdaLoopTag[a]\nLoopTag[b]\nLoopTag[c]\nfdsa"), out);
	}

	@Test
	void pagerLinksCarryTheirPageNumbers() {
		// Worked: this list is on page 2 of 3, so the first, previous, 1, 2, 3, next and last
		// links carry 1, 1, 1, 2, 3, 3, 3.
		String out = xml("{$pages:rows:/list?q={bean.q}&p={bean.currentpage}$}", "rows", new DataList<String>(25, 2, 10), "q", "z");
		List<String> hrefs = new ArrayList<String>();
		Matcher h = Pattern.compile("href='/list\\?q=z&p=(\\d)'").matcher(out);
		while (h.find()) {
			hrefs.add(h.group(1));
		}
		assertEquals(List.of("1", "1", "1", "2", "3", "3", "3"), hrefs, out);
		assertTrue(out.startsWith("<span class='commonp'><a href='/list?q=z&p=1' title='显示第 1 页' class='firstp'>第一页</a> <a href='/list?q=z&p=1' class='prep'"), out);
		assertTrue(out.contains("class='curp' title='显示第 2 页'><font color='red'>2</font></a>") && out.endsWith("class='lastp' title='显示最后一页'>最后一页</a></span>"), out);
		// A plain empty list renders no pager.
		assertEquals("[]", xml("[{$pages:rows:/x$}]", "rows", List.of()));
		// a link keeps its colons; values put in are not read again as placeholders
		out = xml("{$bean.w$}{$pages:rows:http://h:8/l?w={bean.w}$}", "rows", new DataList<String>(25, 2, 10), "w", "{bean.q}{$bean.q$}", "q", "z");
		assertTrue(out.startsWith("{bean.q}{$bean.q$}<span class='commonp'><a href='http://h:8/l?w={bean.q}{$bean.q$}'"), out);
	}
}
