/*
 * Base for each node of a parsed template tree. It holds the node's text, its child templates and
 * the marker string that stands for it in its parent's text. formatAll renders a node in two
 * steps: format expands {$bean...$} placeholders and then {$pages...$} paging links, and after
 * that each child's marker is swapped for that child's output. Every getValue variant uses the
 * same lookup: the first path segment is a context key, and BeanHelper.getExtObject reads the rest
 * of the path from that object.
 */
package zt.verip.commons.template;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.PageMessage;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.DateTimeUtil;
import zt.verip.commons.util.NumberHelper;
import zt.verip.commons.util.SH;
import zt.verip.commons.util.StringHelper;
import zt.verip.commons.util.StringManager;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class AbstractTemplate implements TMLTemplate {

	// Sub-templates in the order the parser found them; each one's replace ID appears in content.
	protected List<TMLTemplate> childs = new ArrayList<TMLTemplate>();
	protected TMLTemplate parent;
	// Marker text that sits in the parent's content where this template's block was; the parent's
	// formatAll replaces it with this template's output.
	protected String rid;
	protected String content;
	protected Map<String, String> paramsMap = new HashMap<String, String>();

	public List<TMLTemplate> getChildTemplates() {
		return childs;
	}

	public TMLTemplate getParent() {
		return parent;
	}

	public String getReplaceID() {
		return rid;
	}

	public void addTemplate(TMLTemplate t) {
		childs.add(t);
	}

	public void setParent(TMLTemplate t) {
		this.parent = t;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	// Own content is formatted before the markers are replaced, so a child's output is not scanned
	// again for this template's placeholders. A child with a null replace ID adds nothing.
	protected String formatAll(TMLContext ctx) {
		String ret = format(content, ctx);
		for (TMLTemplate sub : childs) {
			try {
				if (sub.getReplaceID() != null) {
					String subt = sub.genContent(ctx);
					ret = SH.$replace(ret, sub.getReplaceID(), subt);
				}
			} catch (Exception ex) {

			}
		}
		return ret;
	}

	// Replaces {$bean.name[::html[::format]]$} placeholders with values from the context
	protected String format(String s, TMLContext ctx) {
		if (s == null || "".equals(s)) {
			return "";
		}
		String newstr = s;
		String st = "{$bean";
		String ed = "$}";
		int i = -1;
		int j = -1;
		i = newstr.indexOf(st);
		int os = ed.length();
		while (i >= 0) {
			j = newstr.indexOf(ed, i);
			int k = newstr.indexOf(st, i + 1);
			if (k < 0) {
				k = Integer.MAX_VALUE;
			}
			if (j > i) {
				String beans = newstr.substring(i, j + os);
				// Options follow the path and are split on "::". For example
				// "{$bean.d::false::yyyy-MM-dd$}" gives beans "{$bean.d$}", html false and format
				// "yyyy-MM-dd". With four parts the fourth part is the format.
				String[] bs = beans.split("::");
				String format = "";
				String def = "";
				boolean html = false;
				if (bs.length > 1) {
					beans = bs[0] + "$}";
					String sk = bs[bs.length - 1];
					if (sk.endsWith("$}")) {
						sk = sk.substring(0, sk.length() - 2);
						bs[bs.length - 1] = sk;
					}
					// Only the literal "true" turns escaping off.
					html = ("true".equals(bs[1]));
					if (bs.length == 3) {
						format = bs[2];
					} else if (bs.length == 4) {
						format = bs[3];
					}
				}
				Object v = getValueo(beans, ctx);
				if (format != null && !"".equals(format)) {
					v = formatObject(v, format);
				}
				// A null or empty value renders as def, which is "". This includes the "" that
				// getValueo returns for a missing root object.
				if (v == null || "".equals(v)) {
					v = def;
				}
				if (!html) {
					v = escapeHtml(v + "");
				}
				newstr = newstr.substring(0, i) + v + newstr.substring(j + os);
				i += (v + "").length();
			} else {
				break;
			}
			// The search goes on after the inserted value, so a value is never read as a placeholder.
			i = newstr.indexOf(st, i);
		}
		newstr = createPages(newstr, ctx);
		return newstr;
	}

	// Escapes &, <, >, " and ' per character. Existing entities are escaped again, e.g. "&lt;"
	// becomes "&amp;lt;".
	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int n = 0; n < s.length(); n++) {
			char c = s.charAt(n);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// The branch is chosen by value type first and by format prefix second. A Date or Calendar
	// always gets date formatting, and a Number goes to NumberHelper unless the format starts with
	// @msg or @appendzero. @cutindex is tested before @cut, so it is never read as a cut length. A
	// format that matches no branch yields "".
	private String formatObject(Object v, String format) {
		String formatted = "";
		try {
			if (v instanceof Date) {
				formatted = DTM.dateFormat(format, (Date) v);
			} else if (v instanceof Calendar) {
				formatted = DateTimeUtil.dateFormat(format, (Calendar) v);
			} else if (format.startsWith("@msg")) {
				try {
					// "[OBJ]" in the key is replaced by the value, so "@msgstatus.[OBJ]" with v=3
					// looks up "status.3".
					String key = format.substring(4);
					key = StringHelper.$replace(key, "[OBJ]", v + "");
					formatted = formatmsg(key);
				} catch (Exception e) {
					formatted = v + "";
				}
			} else if (format.startsWith("@appendzero")
					|| format.startsWith("#appendzero")) {
				try {
					String vs = v + "";
					int len = vs.length();
					// The 11 skipped characters are the prefix. For example "@appendzero5" with
					// v=42 gives "00042", and a value of 5 or more characters is left unchanged.
					String f = format.substring(11);
					int dp = Integer.parseInt(f);
					if (len < dp) {
						for (int i = 0; i < dp - len; i++) {
							vs = "0" + vs;
						}
					}
					formatted = vs;
				} catch (Exception e) {
					formatted = v + "";
				}
			} else if (v instanceof Number) {
				formatted = "" + NumberHelper.format(Double.valueOf(v + ""), format);
			} else if (format.startsWith("@cutindex")
					|| format.startsWith("#cutindex")) {
				try {
					// "@cutindex2" on "abcdef" gives "cdef", and "@cutindex2,5" gives "cde". If
					// the end index is not above the start or is past the length, the whole value
					// is returned.
					String f = format.substring(9);
					String[] ff = f.split(",");
					if (ff.length == 1) {
						int si = Integer.parseInt(ff[0]);
						String vs = v + "";

						int len = vs.length();
						if (si < len) {
							formatted = vs.substring(si);
						} else {
							formatted = vs;
						}
					} else {
						int ei = Integer.parseInt(ff[1]);
						int si = Integer.parseInt(ff[0]);
						String vs = v + "";
						int len = vs.length();
						if (ei > si && ei <= len) {
							formatted = vs.substring(si, ei);
						} else {
							formatted = vs;
						}
					}
				} catch (Exception e) {
					formatted = v + "";
				}
			} else if (format.startsWith("@cut") || format.startsWith("#cut")) {
				try {
					format = format.substring(4);
					formatted = SH.cut(v, Integer.parseInt(format), "");
				} catch (Exception e) {
					formatted = v + "";
				}
			}
		} catch (Exception ex) {
		}
		return formatted;
	}
	
	// lang and charset start as null, so both are always read from StringManager, with "zh-cn" and
	// "utf-8" as defaults. If there is no message for the key, the key itself is returned.
	protected static String formatmsg(String s) {
		String lang = null;
		String charset = null;
		if (lang == null) {
			lang = StringManager.getInstance().getValue("default.language");
		}
		if (charset == null) {
			charset = StringManager.getInstance().getValue("default.charset");
		}
		if (charset == null || "".equals(charset)) {
			charset = "utf-8";
		}
		if (lang == null || "".equals(lang)) {
			lang = "zh-cn";
		}
		String ss = PageMessage.getInstance().getValue(s,
				(lang == null || "".equals(lang)) ? "zh-cn" : lang, charset);
		if (ss == null || "".equals(ss)) {
			ss = s;
		}
		return ss;
	}

	protected String createPages(String newstr, TMLContext ctx) {
		String st = "{$pages";
		String ed = "$}";
		int i = -1;
		int j = -1;

		i = newstr.indexOf(st);
		int os = ed.length();
		while (i >= 0) {
			j = newstr.indexOf(ed, i);
			int k = newstr.indexOf(st, i + 1);
			if (k < 0) {
				k = Integer.MAX_VALUE;
			}
			if (j > i) {
				// Skips "{$pages" and one separator character. For example
				// "{$pages:rows:list?p={bean.currentpage}$}" gives
				// "rows:list?p={bean.currentpage}".
				String beans = newstr.substring(i + st.length() + 1, j);
				String v = getValuePages(beans, ctx);
				newstr = newstr.substring(0, i) + v + newstr.substring(j + os);
				i += v.length();
			} else {
				break;
			}
			i = newstr.indexOf(st, i);
		}
		return newstr;
	}

	protected String getValuePages(String beans, TMLContext ctx) {
		// Everything after the first ':' is the link, colons included. A value that is not a
		// DataList renders as "".
		String[] sps = beans.split(":", 2);
		Object list = ctx.get(sps[0]);
		if (list instanceof DataList) {
			DataList<?> dl = (DataList<?>) list;
			return getPageHTML(dl.getPageSize(), dl.getPage(),
					dl.getTotalRecord(), sps[1], ctx);
		}
		return "";
	}

	// With total 45 and pagesize 10 there are 5 pages. The numbered links cover a window around
	// the current page: for page 7 of 20, startPage 2 and endPage 12 give links 3 to 12. A total
	// of 0 gives no links, and a zero pagesize throws at the division, so the result is "".
	protected String getPageHTML(long pagesize, long page, long total,
			String link, TMLContext ctx) {
		String pageString = "";
		String linkStyle = "commonp";
		try {
			long showPage = 10;
			long totalPage = 1; // 计算出总页数
			if (total % pagesize == 0) {
				totalPage = total / pagesize;
			} else {
				totalPage = total / pagesize + 1;
			}
			HashMap<String, Object> cdata = new HashMap<String, Object>();
			// Links read {bean.currentpage} from cdata first, then from ctx.
			TMLContext pctx = new TMLContext(cdata) {
				public Object get(String key) {
					Object v = super.get(key);
					return v != null ? v : ctx.get(key);
				}
			};
			// This value feeds the first-page link; each later link clears cdata and sets its own
			// page number before rpbean runs.
			cdata.put("currentpage", 1);
			if (totalPage > 0) {
				pageString = "<span class='" + linkStyle + "'><a href='"
						+ rpbean(link, pctx) + "'"
						+ " title='显示第 " + 1 + " 页' class='firstp'>第一页</a>";
			}
			if (page > 1) {
				cdata.clear();
				cdata.put("currentpage", page - 1);
				pageString += " <a href='" + rpbean(link, pctx) + "'"
						+ " class='prep' title='显示第 "
						+ (page - 1) + " 页'>上一页</a> ";
			}

			long startPage = 1, endPage = 1;
			long scale = showPage / 2;
			startPage = page - scale;
			endPage = page + scale;
			if (startPage < 0) {
				startPage = 0;
			}
			if (endPage > totalPage) {
				endPage = totalPage;
			}
			// i is zero-based, so the link shows page i + 1.
			for (long i = startPage; i < endPage && i <= totalPage; i++) {
				cdata.clear();
				cdata.put("currentpage", i + 1);
				pageString += " ";
				if (i + 1 == page) {
					pageString += "<a href='"
							+ rpbean(link, pctx)
							+ "'"
							+ " class='curp' title='显示第 "
							+ (i + 1)
							+ " 页'><font color='red'>"
							+ (i + 1) + "</font></a>";
				} else {
					pageString += "<a href='" + rpbean(link, pctx)
							+ "'"
							+ " class='comp' title='显示第 "
							+ (i + 1)
							+ " 页'>" + (i + 1) + "</a>";
				}
				pageString += " ";
			}

			if (page < totalPage) {
				cdata.clear();
				cdata.put("currentpage", page + 1);
				pageString += " <a href='"
						+ rpbean(link, pctx)
						+ "'"
						+ " class='nextp' title='显示第 "
						+ (page + 1) + " 页'>下一页</a> ";
			}
			if (totalPage > 0) {
				cdata.clear();
				cdata.put("currentpage", totalPage);
				pageString += "<a href='"
						+ rpbean(link, pctx)
						+ "'"
						+ " class='lastp' title='显示最后一页'>最后一页</a></span>";
			}
		} catch (Exception e) {
		}
		return pageString;
	}

	// Replaces each single-brace {bean...} placeholder, up to the next "}", with its HTML-escaped
	// value, because the result goes inside an href. The search resumes after the inserted value.
	protected String rpbean(String newstr, TMLContext ctx) {
		String st = "{bean";
		String ed = "}";
		int i = -1;
		int j = -1;
		i = newstr.indexOf(st);
		int os = ed.length();
		while (i >= 0) {
			j = newstr.indexOf(ed, i);
			int k = newstr.indexOf(st, i + 1);
			if (k < 0) {
				k = Integer.MAX_VALUE;
			}
			if (j > i) {
				String beans = newstr.substring(i, j + os);
				String v = escapeHtml(getValuea(beans, ctx));
				newstr = newstr.substring(0, i) + v + newstr.substring(j + os);
				i += v.length();
			} else {
				break;
			}
			i = newstr.indexOf(st, i);
		}
		return newstr;
	}

	// For "{bean.user.id}", the prefix and last "}" are removed to leave "user.id".
	// ctx.get("user") is the root object and getExtObject reads "id" from it; the split limit of 2
	// keeps deeper paths whole. Any other input form, or a null result, gives "".
	protected String getValuea(String beans, TMLContext ctx) {
		if (beans == null || "".equals(beans)) {
			return "";
		}
		if (!beans.startsWith("{bean.")) {
			return "";
		}
		if (!beans.endsWith("}")) {
			return "";
		}
		beans = beans.substring(6);
		beans = beans.substring(0, beans.lastIndexOf("}"));
		String[] links = beans.split("\\.", 2);
		Object v = null;
		if (links.length == 1) {
			v = ctx.get(links[0]);
			if (v != null) {
				return v + "";
			}
		} else if (links.length > 1) {
			v = ctx.get(links[0]);
			if (v == null) {
				return "";
			}
			v = BeanHelper.getExtObject(links[1], v);
			if (v != null) {
				return v + "";
			}
		}
		return "";
	}

	// Same lookup as getValuea, but for the {$bean.path$} form.
	protected String getValue(String beans, TMLContext ctx) {
		if (beans == null || "".equals(beans)) {
			return "";
		}
		if (!beans.startsWith("{$bean.")) {
			return "";
		}
		if (!beans.endsWith("$}")) {
			return "";
		}
		beans = beans.substring(7);
		beans = beans.substring(0, beans.lastIndexOf("$}"));
		String[] links = beans.split("\\.", 2);
		Object v = null;
		if (links.length == 1) {
			v = ctx.get(links[0]);
			if (v != null) {
				return v + "";
			}
		} else if (links.length > 1) {
			v = ctx.get(links[0]);
			if (v == null) {
				return "";
			}
			v = BeanHelper.getExtObject(links[1], v);
			if (v != null) {
				return v + "";
			}
		} else {
			return "";
		}
		return "";
	}

	// Object form of getValuea: it returns null wherever getValuea returns "".
	protected Object getValueao(String beans, TMLContext ctx) {
		if (beans == null || "".equals(beans)) {
			return null;
		}
		if (!beans.startsWith("{bean.")) {
			return null;
		}
		if (!beans.endsWith("}")) {
			return null;
		}
		beans = beans.substring(6);
		beans = beans.substring(0, beans.lastIndexOf("}"));
		String[] links = beans.split("\\.", 2);
		Object v = null;
		if (links.length == 1) {
			v = ctx.get(links[0]);
		} else if (links.length > 1) {
			v = ctx.get(links[0]);
			if (v == null) {
				return null;
			}
			v = BeanHelper.getExtObject(links[1], v);
		} else {
			return null;
		}
		return v;
	}

	protected Object getValueaoRaw(String beans, TMLContext ctx) {
		if (beans == null || "".equals(beans)) {
			return null;
		}
		String[] links = beans.split("\\.", 2);
		Object v = null;
		if (links.length == 1) {
			v = ctx.get(links[0]);
		} else if (links.length > 1) {
			v = ctx.get(links[0]);
			if (v == null) {
				return null;
			}
			v = BeanHelper.getExtObject(links[1], v);
		} else {
			return null;
		}
		return v;
	}

	// Object form used by format. A dotted path whose root key is missing returns "" here, where
	// getValueao returns null.
	protected Object getValueo(String beans, TMLContext ctx) {
		if (beans == null || "".equals(beans)) {
			return null;
		}
		if (!beans.startsWith("{$bean.")) {
			return null;
		}
		if (!beans.endsWith("$}")) {
			return null;
		}
		beans = beans.substring(7);
		beans = beans.substring(0, beans.lastIndexOf("$}"));
		String[] links = beans.split("\\.", 2);
		Object v = null;
		if (links.length == 1) {
			v = ctx.get(links[0]);
		} else if (links.length > 1) {
			v = ctx.get(links[0]);
			if (v == null) {
				return "";
			}
			v = BeanHelper.getExtObject(links[1], v);
		} else {
			return null;
		}
		return v;
	}

	public void putParameters(Map<String, String> params) {
		paramsMap.putAll(params);
	}

	// Does nothing at this level, although the parser calls it with the full tag parameter string.
	public void setParamtersByString(String params) {
	}
}
