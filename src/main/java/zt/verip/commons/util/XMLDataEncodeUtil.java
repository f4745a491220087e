/*
 * Serializes an arbitrary Java value into XML text in which every field becomes a generic data
 * element that carries its name as an attribute. encodeSimpleObject is the dispatcher. It lets the
 * DataEncodeContext reformat the value, writes scalars as text and walks collections and arrays
 * item by item. It hands maps to encodeMap, and hands other objects to encodeObject, which first
 * turns them into an ordered map. encodeMap calls back into encodeSimpleObject for each entry, so
 * the two recurse together, with level rising by one per map entry and per list item until
 * maxlevel stops maps and objects. A dotted keytree path is passed through the recursion so the
 * context can exclude, rename, comment or format each entry by its position.
 */
package zt.verip.commons.util;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import zt.verip.commons.Cal;
import zt.verip.commons.VeripException;
import zt.verip.commons.ZT;
import zt.verip.commons.core.DataEncodeContext;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.DataListStatInfo;
import zt.verip.commons.core.DataOrderedMap;

public final class XMLDataEncodeUtil {
	/**
	 * Builds indentation for pretty output as the prefix followed by four spaces per level, e.g.
	 * prefix "" and level 2 give eight spaces. Without pretty output, or at level 0, it is empty,
	 * so root-level content starts flush.
	 */
	private static String getPrefix(String prefix, int level, boolean well) {
		if (well && level != 0) {
			String s = prefix == null ? "" : prefix;
			for (int i = 0; i < level; i++) {
				s += "    ";
			}
			s += "";
			return s;
		}
		return "";
	}

	private static String encodeMap(Map<String, ?> obj, DataEncodeContext ctx, final int maxlevel, final int level,
			final boolean well, String prefix, String keytree) {
		return encodeMap(null, obj, ctx, maxlevel, level, well, prefix, keytree);
	}

	/**
	 * Writes each entry of obj as a data element. When the map was derived from a bean, rawobj
	 * supplies the class name and the class used for comment lookup. Pretty output puts one
	 * element per line, one level deeper than the closing position, which uses this level's
	 * prefix.
	 */
	private static String encodeMap(Object rawobj, Map<String, ?> obj, DataEncodeContext ctx, final int maxlevel,
			final int level, final boolean well, String prefix, String keytree) {
		StringBuffer sb = new StringBuffer();
		if (ctx == null)
			ctx = DataEncodeContext.DEF_DATA_CTX;
		String tagname = "data";
		DataList<String> props = new DataList<String>();
		String cname = "";
		try {
			// The bean's class takes precedence over the map's own class, so output from
			// encodeObject reports the original type.
			cname = rawobj != null ? rawobj.getClass().getName() : null;
			if (cname == null)
				cname = obj.getClass().getName();
			if (ctx.isPrintclassname()) {
				props.add(getPrefix(prefix, level + 1, well) + "<verip-class-name>" + cname + "</verip-class-name>");
			}
			Set<String> keys = obj.keySet();
			for (String k : keys) {
				// Extends the dotted path, e.g. keytree "order" and key "items" give
				// "order.items"; at the top the key alone is used.
				String nextkt = keytree == null || "".equals(keytree) ? k : keytree + "." + k;
				String s = "";
				if (ctx.isExclude(k, nextkt))
					continue;

				String n = k;
				// A non-empty name from the context replaces the key only in the name attribute;
				// exclusion and value lookup still use the original key.
				String nn = ctx.getName(k, nextkt);
				if (nn != null && !"".equals(nn))
					n = nn;
				boolean valid = false;
				Object o = obj.get(k);
				// The value is encoded one level deeper; a null result, as from the depth limit,
				// ends up as an empty element.
				String v = encodeSimpleObject(k, rawobj, o, ctx, maxlevel, level + 1, well, prefix, nextkt, false);
				valid = true;
				if (valid) {
					String vc = "";
					if (ctx.hastype)
						vc = " vc=\"" + (o != null ? o.getClass().getName() : "") + "\"";
					boolean islist = false;
					boolean ismap = false;
					if (o != null) {
						// Extra attributes describe the runtime value: its simple class name and
						// whether it is an array, a collection or a map. Null values carry none of
						// them.
						vc += " type=\"" + o.getClass().getSimpleName() + "\"";

						if (o.getClass().isArray() || o instanceof Collection)
							islist = true;
						if (o instanceof Map)
							ismap = true;
						if (islist)
							vc += " list=\"true\"";
						if (ismap)
							vc += " map=\"true\"";
					}
					String cmt = null;
					if (ctx.printcomment) {
						try {
							// Failures in comment lookup are ignored so a missing description
							// never stops encoding. A comment that is found is placed before the
							// element, on its own line when formatting.
							String cv = ctx.getComment(k, nextkt, rawobj != null ? rawobj.getClass() : null);
							if (cv != null && !"".equals(cv))
								cmt = "<!--** " + cv + " **-->" + (well ? "\r\n" : "")
										+ getPrefix(prefix, level + 1, well);
						} catch (Throwable tx) {}
					}
					s = (cmt == null ? "" : cmt) + "<" + tagname + " name=\"" + XML.es(n) + "\"" + vc + ">"
							+ (v == null ? "" : v) + "</" + tagname + ">";
					props.add(getPrefix(prefix, level + 1, well) + s);
					// With list statistics on, each DataList gets a sibling element named with the
					// context's suffix, encoded from a DataListStatInfo built on the list. Its
					// exclusion is checked under that suffixed name and path.
					if (o != null && o instanceof DataList && ctx.isPrintliststat()) {
						n = n + ctx.getDatalistsufix();
						nextkt = keytree == null || "".equals(keytree) ? n : keytree + "." + n;
						DataListStatInfo si = new DataListStatInfo((DataList<?>) o);
						v = encodeSimpleObject(n, rawobj, si, ctx, maxlevel, level + 1, well, prefix, nextkt, false);
						valid = !ctx.isExclude(n, nextkt);
						if (valid) {
							vc = "";
							if (ctx.hastype)
								vc = " vc=\"" + (si != null ? si.getClass().getName() : "") + "\"";
							cmt = null;
							if (ctx.printcomment) {
								try {
									String cv = ctx.getComment(n, nextkt, rawobj != null ? rawobj.getClass() : null);
									if (cv != null && !"".equals(cv))
										cmt = "<!--** " + cv + " **-->" + (well ? "\r\n" : "")
												+ getPrefix(prefix, level + 1, well);
								} catch (Throwable tx) {}
							}
							s = (cmt == null ? "" : cmt) + "<" + tagname + " name=\"" + XML.es(n) + "\"" + vc + ">"
									+ (v == null ? "" : v) + "</" + tagname + ">";
							props.add(getPrefix(prefix, level + 1, well) + s);
						}
					}
				}

			}
		} catch (Throwable tx) {
			// Failures inside the loop propagate, wrapped as VeripException, only when the
			// context's noerror flag is set. Otherwise they are dropped and the entries gathered
			// so far are still returned.
			if (ctx.isNoerror()) {
				if (tx instanceof VeripException)
					throw (VeripException) tx;
				throw new VeripException(tx);
			}
		}
		if (ctx.hasveripnode) {
		}
		// Entries are framed by newlines so the closing tag written by the caller sits on its own
		// line at this level's indent.
		if (well && props.size() > 0)
			sb.append("\n");
		sb.append(props.join((!well ? "" : "\n")));
		if (well && props.size() > 0)
			sb.append("\n").append(getPrefix(prefix, level, well));
		if (ctx.hasveripnode) {
		}
		return sb.toString();
	}

	private static String encodeObject(Object object, DataEncodeContext ctx, final int maxlevel, final int level,
			final boolean well, String prefix, String keytree) {
		// Beans are flattened to an ordered map, through getters when the context asks for it,
		// then encoded like maps with the bean itself passed as rawobj.
		final DataOrderedMap obj = ctx.isFieldbyget() ? DataOrderedMap.fromObjectAllGet(object) : DataOrderedMap.fromObject(object);
		return encodeMap(object, obj, ctx, maxlevel, level, well, prefix, keytree);
	}

	public static String encodeSimpleObject(Object o, DataEncodeContext ctx, int maxlevel, final int level,
			final boolean well, String prefix) {
		return encodeSimpleObject(null, o, ctx, maxlevel, level, well, prefix, null, true);
	}

	public static String encodeSimpleObject(final Object o) {
		// The convenience entry points use a depth limit of 5, start at level 0 with an empty
		// prefix and mark the call as root. The NoFormat variants turn indentation and newlines
		// off.
		return encodeSimpleObject(null, o, null, 5, 0, true, "", "", true);
	}

	public static String encodeSimpleObjectNoFormat(final Object o) {
		return encodeSimpleObject(null, o, null, 5, 0, false, "", "", true);
	}

	public static String encodeSimpleObject(final Object o, final DataEncodeContext ctx) {
		return encodeSimpleObject(null, o, ctx, 5, 0, true, "", "", true);
	}

	public static String encodeSimpleObjectNoFormat(final Object o, final DataEncodeContext ctx) {
		return encodeSimpleObject(null, o, ctx, 5, 0, false, "", "", true);
	}

	public static String encodeSimpleObject(String k, Object o, DataEncodeContext ctx, int maxlevel, final int level,
			final boolean well, String prefix, String keytree, final boolean isroot) {
		return encodeSimpleObject(k, null, o, ctx, maxlevel, level, well, prefix, keytree, isroot);
	}

	/**
	 * Encodes one value by its runtime type after the context may have replaced it, so the branch
	 * taken depends on the formatted value. isroot decides whether the result is wrapped in
	 * ctx.roottag; recursive calls pass false.
	 */
	public static String encodeSimpleObject(String k, Object rawobj, Object o, DataEncodeContext ctx, int maxlevel,
			final int level, final boolean well, String prefix, String keytree, final boolean isroot) {
		if (ctx == null)
			ctx = DataEncodeContext.DEF_DATA_CTX;
		try {
			String tagname = "data";
			String s = "";
			try {
				// At the top, the key itself starts the path used for context lookups.
				if (keytree == null || "".equals(keytree))
					keytree = k;
				boolean valid = false;
				if (o == null) {
					s += "";
					valid = true;
				} else {
					// The date format is looked up before formatValueEx runs, using the original
					// key and path.
					String nfmt = ctx.getDateFormat(k, keytree);
					o = ctx.formatValueEx(o, rawobj, level, k, keytree);
					Class cls = o.getClass();
					if (cls.isPrimitive() || cls == Boolean.class || cls == Character.class) {
						s += o.toString();
						valid = true;
					} else if (o instanceof Number) {
						// Numbers use the per-path format string from the context. Strings are
						// XML-escaped, while Boolean and Character text is written as is.
						s += ZT.fmtNumber((Number) o, ctx.getValueFormatString(k, keytree));
						valid = true;
					} else if (o instanceof String) {
						s += XML.es(o.toString());
						valid = true;
					} else if (o instanceof Date) {
						s += ZT.fmtDate((Date) o, nfmt);
						valid = true;
					} else if (o instanceof Calendar) {
						s += ZT.fmtDate((Calendar) o, nfmt);
						valid = true;
					} else if (o instanceof Cal) {
						s += ZT.fmtDate(((Cal) o).getCalendar(), nfmt);
						valid = true;
					} else if (o instanceof Map) {
						// Maps and plain objects beyond maxlevel yield null, e.g. with maxlevel 5
						// a map reached at level 6 is omitted and its parent element is left
						// empty.
						if (level > maxlevel)
							return null;
						s += encodeMap((Map) o, ctx, maxlevel, level, well, prefix, keytree);
						valid = true;
					} else if (o instanceof Collection) {
						if (ctx.printcomment)
							s += "<!-- list data -->";
						DataList<String> as = new DataList<String>();
						// Each item is encoded one level deeper and empty results are dropped.
						// Results not already starting with a data tag are wrapped in one, with a
						// vc attribute when types are printed.
						for (Object no : (Collection) o) {
							String asv = encodeSimpleObject(k, no, ctx, maxlevel, level + 1, well, prefix, keytree,
									false);
							if (asv != null && !"".equals(asv)) {
								if (!asv.startsWith("<" + tagname)) {
									String vc = "";
									if (ctx.hastype)
										vc = " vc=\"" + (no != null ? no.getClass().getName() : "") + "\"";
									asv = "<" + tagname + vc + ">" + asv + "</" + tagname + ">";
								}
								as.add(asv);
							}
						}
						// Pretty output puts each item on its own indented line.
						if (well && as.size() > 0) {
							s += "\n" + getPrefix(prefix, level + 1, well);
							s += as.join("\n" + getPrefix(prefix, level + 1, well));
							s += "\n" + getPrefix(prefix, level + 1, well);
						} else {
							s += as.join("");
						}
						valid = true;
					} else if (cls.isArray()) {
						if (ctx.printcomment)
							s += "<!-- array data -->";
						DataList<String> as = new DataList<String>();
						int alen = Array.getLength(o);
						for (int i = 0; i < alen; i++) {
							Object no = Array.get(o, i);
							String asv = encodeSimpleObject(k, no, ctx, maxlevel, level + 1, well, prefix, keytree,
									false);
							if (asv != null && !"".equals(asv)) {
								if (!asv.startsWith("<" + tagname)) {
									String vc = "";
									if (ctx.hastype)
										vc = " vc=\"" + (no != null ? no.getClass().getName() : "") + "\"";
									asv = "<" + tagname + vc + ">" + asv + "</" + tagname + ">";
								}
								as.add(asv);
							}
						}
						if (well && as.size() > 0) {
							s += "\n" + getPrefix(prefix, level + 1, well);
							s += as.join("\n" + getPrefix(prefix, level + 1, well));
							s += "\n" + getPrefix(prefix, level, well);
						} else {
							s += as.join("");
						}
						valid = true;
					} else {
						if (level > maxlevel)
							return null;
						s += encodeObject(o, ctx, maxlevel, level, well, prefix, keytree);
						valid = true;
					}
				}
				if (!valid)
					throw new VeripException("Invalid Data:" + o);
				// only the outermost call is wrapped in the root tag
				return (isroot ? "<" + ctx.roottag + ">" : "") + s + (isroot ? "</" + ctx.roottag + ">" : "");
			} catch (Throwable sx) {
				if (sx instanceof VeripException)
					throw (VeripException) sx;
				throw new VeripException(sx);
			}
		} catch (Throwable tx) {
			if (ctx.isNoerror()) {
				if (tx instanceof VeripException)
					throw (VeripException) tx;
				throw new VeripException(tx);
			}
		}
		return null;
	}

}
