/*
 * Turns template text into a tree of TMLTemplate nodes. Each outermost <zt:tml ...>...</zt:tml>
 * element is cut out of the text and replaced by a unique placeholder id. Its attributes pick the
 * node kind in parseTag, and for if, loop, part and include nodes its body is parsed again the
 * same way, producing children of the node being built. Each node's content therefore holds its
 * own text, with placeholders where its child nodes go. The TMLParserContext carries basedir and
 * charset down to every nested include.
 */
package zt.verip.commons.template;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

import zt.verip.commons.util.IO;

/**
 * XML模板解释器
 */
public class TMLXMLParser {
	static String tagStart = "<zt:tml ";
	static String tagEnd = "</zt:tml>";

	/**
	 * 解释模板代码段
	 */
	public static TMLTemplate parse(String source) {
		return parse(source, null);
	}

	/**
	 * 解释模板代码段
	 */
	public static TMLTemplate parse(String source, TMLParserContext ctx) {
		TMLTemplate t = new TagRootTemplate();
		String tmp = parse(t, source, ctx);
		t.setContent(tmp);
		return t;
	}

	/**
	 * 解释模板文件
	 */
	public static TMLTemplate parse(File f, TMLParserContext ctx) {
		TMLTemplate t = new TagRootTemplate();
		// A non-empty charset in ctx selects the encoding; otherwise the one-argument
		// IO.readToString is used.
		Object charset = ctx != null ? ctx.get("charset") : null;
		String tmp = "";
		if (charset != null && !"".equals(charset + "")) {
			tmp = IO.readToString(f, charset + "");
		} else {
			tmp = IO.readToString(f);
		}
		tmp = parse(t, tmp, ctx);
		t.setContent(tmp);
		return t;
	}

	/**
	 * 用UTF-8编码读取模板文件
	 */
	public static TMLTemplate parseUtf8(File f, TMLParserContext ctx) {
		TMLTemplate t = new TagRootTemplate();
		String tmp = parse(t, IO.readToString(f, "utf-8"), ctx);
		t.setContent(tmp);
		return t;
	}

	/**
	 * 查找TAG结束
	 */
	private static int findTagEndAndAttrs(String tmp, int i, Map<String, String> attrs) {
		int j = -1;
		String name = "";
		String value = "";
		boolean ns = false;
		boolean vs = false;
		char preqchar = ' ';
		boolean notmatch = false;
		for (int k = i; k < tmp.length(); k++) {
			char ch = tmp.charAt(k);
			if (ch == '>' && !ns && !vs) {
				j = k;
				break;
			}
			switch (ch) {
				case '\"':
				case '\'':
					if (!vs) {
						vs = true;
						ns = false;
						preqchar = ch;
						value = "";
						notmatch = true;
						break;
					} else if (vs && ch == preqchar) {
						vs = false;
						notmatch = false;
						attrs.put(name.trim(), value);
						name = "";
						continue;
					}
				// The cases fall through on purpose. Inside a value, the other quote kind, '=' and
				// spaces all reach default and are appended to the value. Outside a value, '='
				// after a name is skipped, and a space or '=' with no open name starts a new name.
				// Spaces inside a name are removed later by trim.
				case '=':
					if (ns) {
						break;
					}
				case ' ':
					if (!ns && !vs) {
						ns = true;
						name = "";
						break;
					}
				default:
					if (!ns && !vs) {
						ns = true;
						name = "";
					}
					if (ns)
						name += ch;
					if (vs) {
						value += ch;
					}
			}
		}
		if (notmatch) {
			return -2;
		} else {
			return j;
		}
	}

	/**
	 * 解释模板
	 */
	private static String parse(TMLTemplate parent, String source, TMLParserContext ctx) {
		String tmp = source;
		int i = 0, j = 0, k = 0;
		final int sl = tagStart.length(), el = tagEnd.length();
		i = tmp.indexOf(tagStart);
		Random r = new Random();
		while (i >= 0) {
			Map<String, String> attrs = new HashMap<String, String>();
			j = findTagEndAndAttrs(tmp, i + sl, attrs);
			if (j < 0 || j < i) {
				throw new TMLParseException("Error Start TAG." + i + "," + j);
			}
			final String params = tmp.substring(i + sl, j);
			k = tmp.indexOf(tagEnd, j);
			int lastk = k;
			// Each end tag is paired with the nearest still-unclaimed start tag before it; claimed
			// ones are kept in finded. When that start tag is i itself, the end tag just popped
			// closes the element. Example: <A ... <B ... </zt:tml> ... </zt:tml>: the first end
			// claims B, and the second finds A = i and is used.
			Stack<Integer> poss = new Stack<Integer>();
			HashSet<Integer> finded = new HashSet<Integer>();
			poss.add(k);
			while (poss.size() > 0) {
				int nextstart = tmp.lastIndexOf(tagStart, k);
				while (nextstart >= i && finded.contains(nextstart))
					nextstart = tmp.lastIndexOf(tagStart, nextstart - 1);
				if (!finded.contains(nextstart))
					finded.add(nextstart);
				// A -1 from lastIndexOf lands here as well, as when no end tag remains and k is
				// -1.
				if (nextstart < i) {
					throw new TMLParseException("Error Match TAG.[" + params + "]");
				}
				lastk = poss.pop();
				if (nextstart <= i) {
					break;
				}
				k = tmp.indexOf(tagEnd, k + 1);
				poss.add(k);
			}
			k = lastk;
			if (k < 0 || k < i) {
				throw new TMLParseException("Error Match TAG." + i + "," + k + ",[" + params + "]");
			}
			// Mixing nanoTime with a random long keeps sibling and nested ids apart; the id is
			// handed to the child node as its rid.
			String rid = "VERIP_SUBTEMPLATES_ID_" + System.nanoTime() + "_NEXT_" + Math.abs(r.nextLong());
			// The +1 skips the '>' that closes the start tag, so block is only the element body.
			String block = tmp.substring(i + sl + params.length() + 1, k);
			if (k + el <= tmp.length()) {
				tmp = tmp.substring(0, i) + rid + tmp.substring(k + el);
			} else {
				tmp = tmp.substring(0, i) + rid;
			}
			parseTag(attrs.get("tag"), attrs, rid, parent, block, ctx);
			// Rescanning from 0 works because the element just handled has become a placeholder
			// with no start tag in it.
			i = tmp.indexOf(tagStart);
		}

		return tmp;
	}

	/**
	 * 解释TAG
	 */
	static void parseTag(String tag, Map<String, String> params, String rid, TMLTemplate parent, String source, TMLParserContext ctx) {
		TMLTemplate t = null;
		if ("if".equals(tag)) {
			t = parseIf(parent, source, params, rid, ctx);
		} else if ("loop".equals(tag)) {
			t = parseLoop(parent, source, params, rid, ctx);
		} else if ("include".equals(tag)) {
			t = parseInclude(parent, source, params, rid, ctx);
		} else if ("part".equals(tag)) {
			t = parsePart(parent, source, params, rid, ctx);
		} else if ("comment".equals(tag)) {
			t = parseComment(parent, source, params, rid, ctx);
		} else {
			t = new TagCommonTemplate(parent, rid);
		}
		if (t != null) {
			parent.addTemplate(t);
		}
	}

	private static TMLTemplate parseComment(TMLTemplate parent, String source, Map<String, String> params, String rid, TMLParserContext ctx) {
		TMLTemplate t = new TagCommonTemplate(parent, rid);
		// Null content makes TagCommonTemplate render nothing, so comment bodies are neither
		// parsed nor output.
		t.setContent(null);
		return t;
	}

	private static TMLTemplate parseIf(TMLTemplate parent, String source, Map<String, String> params, String rid, TMLParserContext ctx) {
		TMLTemplate t = new TagIFTemplate(parent, rid);
		t.putParameters(params);
		// The body is parsed with this node as parent, so tags nested in it become its children;
		// loop and part do the same.
		String tmp = parse(t, source, ctx);
		t.setContent(tmp);
		return t;
	}

	private static TMLTemplate parseLoop(TMLTemplate parent, String source, Map<String, String> params, String rid, TMLParserContext ctx) {
		TMLTemplate t = new TagLoopTemplate(parent, rid);
		t.putParameters(params);
		String tmp = parse(t, source, ctx);
		t.setContent(tmp);
		return t;
	}

	private static TMLTemplate parsePart(TMLTemplate parent, String source, Map<String, String> params, String rid, TMLParserContext ctx) {
		TMLTemplate t = new TagPartTemplate(parent, rid);
		t.putParameters(params);
		String tmp = parse(t, source, ctx);
		t.setContent(tmp);
		return t;
	}

	/**
	 * 加载子模板
	 */
	private static TMLTemplate parseInclude(TMLTemplate parent, String source, Map<String, String> params, String rid, TMLParserContext ctx) {
		TMLTemplate t = new TagCommonTemplate(parent, rid);
		String tmp = "";
		File dir = null;
		if (ctx != null && ctx.containsKey("basedir")) {
			Object o = ctx.get("basedir");
			if (o != null) {
				if (o instanceof File) {
					dir = (File) o;
				} else if (o instanceof String) {
					dir = new File(o + "");
				}
			}
		}
		if (dir != null && dir.exists() && dir.isDirectory()) {
			source = source.trim();
			if (source.startsWith("/")) {
				source = source.substring(1);
			}
			File f = new File(dir, source);
			Object charset = ctx != null ? ctx.get("charset") : null;
			if (charset != null && !"".equals(charset + "")) {
				tmp = IO.readToString(f, charset + "");
			} else {
				tmp = IO.readToString(f);
			}
		}
		tmp = parse(t, tmp, ctx);
		t.setContent(tmp);
		return t;
	}

	/**
	 * Debug helper that prints each node's content, indenting children by one tab per level.
	 */
	static void print(TMLTemplate t, String prefix) {
		System.out.println(prefix + t.getContent());
		for (TMLTemplate tx : t.getChildTemplates()) {
			print(tx, prefix + "\t");
		}
	}

	/**
	 * Manual check: prints the attributes scanned from a sample string, then parses, dumps and
	 * renders a local file with a few context values.
	 */
	public static void main(String[] args) {
		String p = "  tag=\"haha\" left=\"df'=s>a\" right=\'d<d\"sa\' key = \'\'>";
		Map<String, String> m = new HashMap<String, String>();
		System.out.println(findTagEndAndAttrs(p, 0, m));
		System.out.println(m);
		File f = new File("d:/test.htm");
		TMLTemplate t = parse(f, null);
		print(t, "");
		final TMLContext ctx = new TMLContext();
		ctx.add("f", new Object());
		ctx.add("a", 1);
		ctx.add("b", 2);
		List<String> l = new ArrayList<String>();
		l.add("a");
		l.add("b");
		l.add("c");
		ctx.add("list", l);
		System.out.println(t.genContent(ctx));
	}
}
