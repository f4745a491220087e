/*
 * Serializes an arbitrary Java value into XML text in which each field becomes an element named
 * after its key, with no root element added. encodeSimpleObject dispatches on the runtime type
 * after the DataEncodeContext has reformatted the value. Scalars become text, collections and
 * arrays are encoded item by item, maps go to encodeMap, and other objects are first flattened to
 * an ordered map by encodeObject. encodeMap recurses back into encodeSimpleObject for each entry,
 * with level rising by one per entry and per item until maxlevel stops maps and objects. When
 * hasveripnode is set, map contents are wrapped in verip elements and sequences in veriplist
 * elements.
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

public final class XMLEncodeUtil {
	/**
	 * Indentation is the prefix plus two spaces per level, e.g. level 3 with an empty prefix gives
	 * six spaces. It is empty when formatting is off or at level 0.
	 */
	private static String getPrefix(String prefix, int level, boolean well) {
		if (well && level != 0) {
			String s = prefix == null ? "" : prefix;
			for (int i = 0; i < level; i++) {
				s += "  ";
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
	 * Writes each map entry as an element whose tag is the key, or the context's name for it. The
	 * result is optionally enclosed in a verip element that can carry the source class and the
	 * keytree path.
	 */
	private static String encodeMap(Object rawobj, Map<String, ?> obj, DataEncodeContext ctx, final int maxlevel,
			final int level, final boolean well, String prefix, String keytree) {
		StringBuffer sb = new StringBuffer();
		if (ctx == null)
			ctx = DataEncodeContext.DEF_DATA_CTX;
		DataList<String> props = new DataList<String>();
		String cname = "";
		try {
			cname = rawobj != null ? rawobj.getClass().getName() : null;
			if (cname == null)
				cname = obj.getClass().getName();
			if (ctx.isPrintclassname()) {
				props.add(getPrefix(prefix, level + 1, well) + "<verip-class-name>" + cname + "</verip-class-name>");
			}
			Set<String> keys = obj.keySet();
			for (String k : keys) {
				// Extends the dotted path, e.g. keytree "a" and key "b" give "a.b"; at the top the
				// key alone is used.
				String nextkt = keytree == null || "".equals(keytree) ? k : keytree + "." + k;
				String s = "";
				if (ctx.isExclude(k, nextkt))
					continue;

				String n = k;
				// The context's name replaces the key only as the tag, and is written into it as
				// is, with no escaping.
				String nn = ctx.getName(k, nextkt);
				if (nn != null && !"".equals(nn))
					n = nn;
				boolean valid = false;
				Object o = obj.get(k);
				// The value is encoded one level deeper; a null result, as from the depth limit,
				// becomes an empty element.
				String v = encodeSimpleObject(k, rawobj, o, ctx, maxlevel, level + 1, well, prefix, nextkt);
				valid = true;
				if (valid) {
					String vc = "";
					if (ctx.hastype)
						vc = " vc=\"" + (o != null ? o.getClass().getName() : "") + "\"";
					String cmt = null;
					if (ctx.printcomment) {
						try {
							// Comment lookup failures are ignored. A comment that is found
							// precedes the element, on its own line when formatting.
							String cv = ctx.getComment(k, nextkt, rawobj != null ? rawobj.getClass() : null);
							if (cv != null && !"".equals(cv))
								cmt = "<!--** " + cv + " **-->" + (well ? "\r\n" : "")
										+ getPrefix(prefix, level + 1, well);
						} catch (Throwable tx) {}
					}
					s = (cmt == null ? "" : cmt) + "<" + n + "" + vc + ">" + (v == null ? "" : v) + "</" + n + ">";
					props.add(getPrefix(prefix, level + 1, well) + s);
					// With statistics on, each DataList adds a sibling element named with the
					// context suffix and built from a DataListStatInfo. This sibling is written
					// whenever statistics are on.
					if (o != null && o instanceof DataList && ctx.isPrintliststat()) {
						n = n + ctx.getDatalistsufix();
						nextkt = keytree == null || "".equals(keytree) ? n : keytree + "." + n;
						DataListStatInfo si = new DataListStatInfo((DataList<?>) o);
						v = encodeSimpleObject(n, rawobj, si, ctx, maxlevel, level + 1, well, prefix, nextkt);
						valid = true;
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
							s = (cmt == null ? "" : cmt) + "<" + n + "" + vc + ">" + (v == null ? "" : v) + "</" + n
									+ ">";
							props.add(getPrefix(prefix, level + 1, well) + s);
						}
					}
				}

			}
		} catch (Throwable tx) {
			// Failures propagate as VeripException only when noerror is set; otherwise the entries
			// collected so far are kept.
			if (ctx.isNoerror()) {
				if (tx instanceof VeripException)
					throw (VeripException) tx;
				throw new VeripException(tx);
			}
		}
		// The verip wrapper records the class name found above and, when printkeytree is set, the
		// current path, which is empty at the top.
		if (ctx.hasveripnode) {
			sb.append("<verip" + (ctx.hastype ? " vc=\"" + cname + "\"" : "")
					+ (ctx.printkeytree ? " keytree=\"" + (keytree == null ? "" : keytree) + "\"" : "") + ">");
		}
		if (well && props.size() > 0)
			sb.append("\n");
		// Newline framing leaves the closing tag on its own line at this level's indent.
		sb.append(props.join((!well ? "" : "\n")));
		if (well && props.size() > 0)
			sb.append("\n").append(getPrefix(prefix, level, well));
		if (ctx.hasveripnode) {
			sb.append("</verip>");
		}
		return sb.toString();
	}

	private static String encodeObject(Object object, DataEncodeContext ctx, final int maxlevel, final int level,
			final boolean well, String prefix, String keytree) {
		// Beans are flattened to an ordered map, through getters when requested, and passed with
		// the bean as rawobj so class name and comments follow its type.
		final DataOrderedMap obj = ctx.isFieldbyget() ? DataOrderedMap.fromObjectAllGet(object) : DataOrderedMap.fromObject(object);
		return encodeMap(object, obj, ctx, maxlevel, level, well, prefix, keytree);
	}

	public static String encodeSimpleObject(Object o, DataEncodeContext ctx, int maxlevel, final int level,
			final boolean well, String prefix) {
		return encodeSimpleObject(null, o, ctx, maxlevel, level, well, prefix, null);
	}

	public static String encodeSimpleObject(final Object o) {
		// The shortcuts use a depth limit of 5, level 0 and an empty prefix; the NoFormat variants
		// switch off indentation and newlines.
		return encodeSimpleObject(null, o, null, 5, 0, true, "", "");
	}

	public static String encodeSimpleObjectNoFormat(final Object o) {
		return encodeSimpleObject(null, o, null, 5, 0, false, "", "");
	}

	public static String encodeSimpleObject(final Object o, final DataEncodeContext ctx) {
		return encodeSimpleObject(null, o, ctx, 5, 0, true, "", "");
	}

	public static String encodeSimpleObjectNoFormat(final Object o, final DataEncodeContext ctx) {
		return encodeSimpleObject(null, o, ctx, 5, 0, false, "", "");
	}

	public static String encodeSimpleObject(String k, Object o, DataEncodeContext ctx, int maxlevel, final int level,
			final boolean well, String prefix, String keytree) {
		return encodeSimpleObject(k, null, o, ctx, maxlevel, level, well, prefix, keytree);
	}

	/**
	 * Encodes one value by the runtime type of the value returned by formatValueEx, so a context
	 * formatter can change which branch runs.
	 */
	public static String encodeSimpleObject(String k, Object rawobj, Object o, DataEncodeContext ctx, int maxlevel,
			final int level, final boolean well, String prefix, String keytree) {
		if (ctx == null)
			ctx = DataEncodeContext.DEF_DATA_CTX;
		try {
			String s = "";
			try {
				if (keytree == null || "".equals(keytree))
					keytree = k;
				boolean valid = false;
				if (o == null) {
					s += "";
					valid = true;
				} else {
					// The date format is fetched before formatting, using the original key and
					// path.
					String nfmt = ctx.getDateFormat(k, keytree);
					o = ctx.formatValueEx(o, rawobj, level, k, keytree);
					Class cls = o.getClass();
					if (cls.isPrimitive() || cls == Boolean.class || cls == Character.class) {
						s += o.toString();
						valid = true;
					} else if (o instanceof Number) {
						// Numbers use the per-path format string; strings are XML-escaped, while
						// Boolean and Character text is written as is.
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
						// With maxlevel 5, a map or object reached at level 6 yields null and
						// leaves its parent element empty.
						if (level > maxlevel)
							return null;
						s += encodeMap((Map) o, ctx, maxlevel, level, well, prefix, keytree);
						valid = true;
					} else if (o instanceof Collection) {
						// With verip nodes on, a collection is enclosed in a veriplist marked
						// "list" and an array below in one marked "array", so the kind of sequence
						// shows in the output.
						if (ctx.hasveripnode)
							s += "<veriplist vc=\"list\">";
						if (ctx.printcomment)
							s += "<!-- list data -->";
						DataList<String> as = new DataList<String>();
						for (Object no : (Collection) o) {
							// Items are encoded one level deeper and empty results are dropped.
							// Results not already starting with a verip tag are wrapped in one,
							// with a vc attribute when types are printed.
							String asv = encodeSimpleObject(k, no, ctx, maxlevel, level + 1, well, prefix, keytree);
							if (asv != null && !"".equals(asv)) {
								if (!asv.startsWith("<verip")) {
									String vc = "";
									if (ctx.hastype)
										vc = " vc=\"" + (no != null ? no.getClass().getName() : "") + "\"";
									asv = "<verip" + vc + ">" + asv + "</verip>";
								}
								as.add(asv);
							}
						}
						if (well && as.size() > 0) {
							s += "\n" + getPrefix(prefix, level + 1, well);
							s += as.join("\n" + getPrefix(prefix, level + 1, well));
							s += "\n" + getPrefix(prefix, level + 1, well);
						} else {
							s += as.join("");
						}
						if (ctx.hasveripnode)
							s += "</veriplist>";
						valid = true;
					} else if (cls.isArray()) {
						if (ctx.hasveripnode)
							s += "<veriplist vc=\"array\">";
						if (ctx.printcomment)
							s += "<!-- array data -->";
						DataList<String> as = new DataList<String>();
						int alen = Array.getLength(o);
						for (int i = 0; i < alen; i++) {
							Object no = Array.get(o, i);
							String asv = encodeSimpleObject(k, no, ctx, maxlevel, level + 1, well, prefix, keytree);
							if (asv != null && !"".equals(asv)) {
								if (!asv.startsWith("<verip")) {
									String vc = "";
									if (ctx.hastype)
										vc = " vc=\"" + (no != null ? no.getClass().getName() : "") + "\"";
									asv = "<verip" + vc + ">" + asv + "</verip>";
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
						if (ctx.hasveripnode)
							s += "</veriplist>";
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
				// The text is returned bare; no root element is added at any level.
				return s;
			} catch (Throwable sx) {
				// Any failure becomes a VeripException. The outer handler rethrows it only when
				// noerror is set, and otherwise returns null.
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
