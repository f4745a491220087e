/*
 * Extends a string-keyed HashMap with typed getters that convert stored values and fall back to a
 * default instead of throwing. It also converts to and from beans, XML, JSON, URL query strings
 * and key=value files. When a stored value is not already the wanted type, the typed getters parse
 * its text through ZT or DTM. getData(key, Class) picks a getter by type, and map(Class) uses it
 * to fill a bean through matching getter/setter pairs. fromObject, fromXML and fromFile build new
 * maps, while loadDataFromFile and the add methods fill this map and return it for chaining; bean,
 * XML and file conversions skip entries that fail.
 */
package zt.verip.commons.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zt.verip.commons.VeripException;
import zt.verip.commons.ZT;
import zt.verip.commons.json.JSONEncodeContext;
import zt.verip.commons.json.JSONUtil;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLEncodeUtil;
import zt.verip.commons.util.XMLNode;

@SuppressWarnings({ "unused", "unchecked" })
public class DataMap extends HashMap<String, Object> {

	private static final long serialVersionUID = -5488216636827209802L;

	// Returns def when the key is absent or maps to null; any other value is returned as its
	// toString, so non-string values are converted rather than rejected.
	public String getString(String key, String def) {
		if (containsKey(key)) {
			Object o = get(key);
			if (o != null)
				return o.toString();
		}
		return def;
	}

	// A missing or null entry gives an empty string, never null.
	public String getString(String key) {
		return getString(key, "");
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	// Only an Integer skips parsing; anything else is passed as text to ZT.parseInt with def as
	// the fallback, and any exception also yields def.
	public int getInt(String key, int def) {
		try {
			Object o = get(key);
			if (o == null)
				return def;
			if (o instanceof Integer)
				return ((Integer) o).intValue();
			return ZT.parseInt(o.toString(), def);
		} catch (Throwable ex) {
			return def;
		}
	}

	public long getLong(String key) {
		return getLong(key, 0);
	}

	// Same pattern as getInt: only an exact Long is returned directly, so an Integer 7 is turned
	// into the text "7" and parsed by ZT.parseLong.
	public long getLong(String key, long def) {
		try {
			Object o = get(key);
			if (o == null)
				return def;
			if (o instanceof Long)
				return ((Long) o).longValue();
			return ZT.parseLong(o.toString(), def);
		} catch (Throwable ex) {
			return def;
		}
	}

	public double getDouble(String key) {
		return getDouble(key, 0);
	}

	public double getDouble(String key, double def) {
		try {
			Object o = get(key);
			if (o == null)
				return def;
			if (o instanceof Double)
				return ((Double) o).doubleValue();
			return ZT.parseDouble(o.toString(), def);
		} catch (Throwable ex) {
			return def;
		}
	}

	public float getFloat(String key) {
		return getFloat(key, 0);
	}

	public float getFloat(String key, float def) {
		try {
			Object o = get(key);
			if (o == null)
				return def;
			if (o instanceof Float)
				return ((Float) o).floatValue();
			return ZT.parseFloat(o.toString(), def);
		} catch (Throwable ex) {
			return def;
		}
	}

	public short getShort(String key) {
		return getShort(key, (short) 0);
	}

	public short getShort(String key, short def) {
		try {
			Object o = get(key);
			if (o == null)
				return def;
			if (o instanceof Short)
				return ((Short) o).shortValue();
			return ZT.parseShort(o.toString(), def);
		} catch (Throwable ex) {
			return def;
		}
	}

	public Date getDate(String key) {
		return getDate(key, null);
	}

	// The default is taken as the current time at each call, even when the key holds a value.
	public Date getDateDefaultNow(String key) {
		return getDate(key, new Date());
	}

	// A Date passes through and a Calendar gives its Date; other values go as text to
	// DTM.string2Date. def is returned only for null or an exception, so a null result from the
	// parser is returned as is.
	public Date getDate(String key, Date def) {
		try {

			Object o = get(key);
			if (o == null)
				return def;
			if (o instanceof Date)
				return (Date) o;
			if (o instanceof Calendar)
				return ((Calendar) o).getTime();
			return DTM.string2Date(o.toString());
		} catch (Throwable ex) {
			return def;
		}
	}

	public Calendar getCal(String key) {
		return getCal(key, null);
	}

	public Calendar getCalDefaultNow(String key) {
		return getCal(key, Calendar.getInstance());
	}

	// A stored Calendar is returned itself, so changing it changes the map's value; a stored Date
	// is wrapped in a new Calendar in the default time zone.
	public Calendar getCal(String key, Calendar def) {
		try {
			Object o = get(key);
			if (o == null)
				return def;
			if (o instanceof Calendar)
				return (Calendar) o;
			if (o instanceof Date) {
				Calendar c = Calendar.getInstance();
				c.setTime((Date) o);
				return c;
			}
			return DTM.string2Cal(o.toString());
		} catch (Throwable ex) {
			return def;
		}
	}

	// Creates an instance through the no-argument constructor, then for each key looks for public
	// getX and setX, where X is the key with its first letter upper-cased. The getter's return
	// type tells getData how to convert the value: with key "age" holding "12" and an int getAge,
	// getInt converts the text and setAge receives the result. Keys without such a pair, or whose
	// setter fails, are skipped silently, and a failed construction returns null.
	public <T> T map(Class<T> c) {
		T o = null;
		try {
			o = c.newInstance();

			Set<String> keys = keySet();
			for (String k : keys) {
				try {
					// An empty key makes substring throw; the catch below skips that key.
					Method get = c.getMethod("get" + k.substring(0, 1).toUpperCase() + k.substring(1));
					Class<?> t = get.getReturnType();

					Method set = c.getMethod("set" + k.substring(0, 1).toUpperCase() + k.substring(1), t);
					Object v = getData(k, t);
					set.invoke(o, v);
				} catch (Throwable ex1) {
				}
			}
		} catch (Throwable ex2) {
		}
		return o;
	}

	/**
	 * 根据传递类型获取正确的值。
	 */
	public <T> T getData(String key, Class<T> c) {
		try {
			Object o = null;
			// Numeric, Date and Calendar types, primitive or boxed, go through the matching typed
			// getter, so a missing key gives 0 for numbers and null for dates; any other type
			// takes the raw stored value.
			if (c == int.class || c == Integer.class)
				o = getInt(key);
			else if (c == long.class || c == Long.class)
				o = getLong(key);
			else if (c == double.class || c == Double.class)
				o = getDouble(key);
			else if (c == float.class || c == Float.class)
				o = getFloat(key);
			else if (c == short.class || c == Short.class)
				o = getShort(key);
			else if (c == Date.class)
				o = getDate(key);
			else if (c == Calendar.class)
				o = getCal(key);
			else
				o = get(key);
			// Class.cast rejects boxed values for primitive classes, so those use an unchecked
			// cast instead; a failed cast for any other type is caught and gives null.
			return c.isPrimitive() ? (T) o : c.cast(o);
		} catch (Throwable ex) {
		}
		return null;
	}

	// These getters cast only through erased generics, so a wrong type surfaces as
	// ClassCastException where the caller uses the result; getDom's cast is checked here.
	public <T> T getData(String key) {
		return (T) get(key);
	}

	public <T> List<T> getList(String key) {
		return (List<T>) get(key);
	}

	public <T> DataList<T> getDataList(String key) {
		return (DataList<T>) get(key);
	}

	public <E, T> Map<E, T> getMap(String key) {
		return (Map<E, T>) get(key);
	}

	public DataOrderedMap getDom(String key) {
		return (DataOrderedMap) get(key);
	}

	public String toXML() {
		return toXML("datamap");
	}

	// Writes one empty element whose attributes come from XML.p for each entry. If an entry
	// throws, later entries are dropped but "/>" is still appended.
	public String toXML(String tag) {
		String s = "<" + tag;
		try {
			Set<String> keys = keySet();
			for (String k : keys) {
				s += XML.p(k, get(k));
			}
		} catch (Throwable ex) {
		}
		s += "/>";
		return s;
	}

	// Each entry becomes a child element named by its raw key with escaped string content, so keys
	// must already be valid XML element names.
	public String toXMLNode(String tag) {
		String s = "<" + tag + ">\n";
		try {
			Set<String> keys = keySet();
			for (String k : keys) {
				String t = "<" + k + ">" + XML.es(getString(k)) + "</" + k + ">\n";
				s += t;
			}
		} catch (Throwable ex) {
		}
		s += "</" + tag + ">\n";
		return s;
	}

	// Reads only fields declared in the object's own class, not inherited ones, each through its
	// public no-argument getter; fields without a getter are skipped, and a null object gives an
	// empty map.
	public static DataMap fromObject(Object o) {
		DataMap d = new DataMap();
		try {
			Class<?> c = o.getClass();
			// 查找所有字段
			Field[] f = c.getDeclaredFields();
			for (Field fk : f) {
				try {
					String k = fk.getName();
					Method get = c.getMethod("get" + k.substring(0, 1).toUpperCase() + k.substring(1));
					Object fv = get.invoke(o);
					d.put(k, fv);
				} catch (Throwable ex1) {
				}
			}

		} catch (Throwable ex) {
		}
		return d;
	}

	// Reads the root's attributes and then its child nodes, each with its text content. Text
	// children are named "#text"; whitespace-only ones are skipped. A later duplicate name
	// overwrites an earlier one. Parse failure gives an empty map.
	public static DataMap fromXML(String xml) {
		DataMap d = new DataMap();
		try {
			XMLNode n = XMLNode.xmlFromString(xml);
			Node nd = n.getRawDomNode();
			NamedNodeMap map = nd.getAttributes();
			int len;

			if (map != null) {
				len = map.getLength();
				for (int i = 0; i < len; i++) {
					try {
						Node an = map.item(i);
						String name = an.getNodeName();
						String v = an.getNodeValue();
						d.put(name, v);

					} catch (Throwable ex1) {
					}
				}
			}

			NodeList list = nd.getChildNodes();
			if (list != null) {
				len = list.getLength();
				for (int i = 0; i < len; i++) {
					try {
						Node an = list.item(i);
						if (an.getNodeType() == Node.TEXT_NODE && an.getTextContent().trim().length() == 0)
							continue;
						String name = an.getNodeName();
						// For an element child, getTextContent joins all nested text, so any
						// nested structure is flattened into one string.
						String v = an.getTextContent();
						d.put(name, v);

					} catch (Throwable ex1) {
					}
				}
			}

		} catch (Throwable ex) {

		}
		return d;
	}

	// Reads key=value lines. Lines that start with '#' after trimming are skipped, and only the
	// first '=' splits a line, so " a = b=c " stores "a" as "b=c". A line without '=' throws on
	// kv[1] and is skipped. A missing or unreadable file gives an empty map.
	public static DataMap fromFile(File cfg) {
		DataMap m = new DataMap();
		if (cfg.exists()) {
			try {

				BufferedReader sr = new BufferedReader(new StringReader(IO.read(cfg)));
				String line = null;
				while ((line = sr.readLine()) != null) {
					try { // 过滤注释
						if (line.trim().startsWith("#")) {
							continue;
						}
						String[] kv = line.split("=", 2);
						m.put(kv[0].trim(), kv[1].trim());
					} catch (Throwable ex2) { // 过滤非KV接口
					}
				}

			} catch (Throwable ex) { // 获取保存的数据失败
			}
		}
		return m;
	}

	// Uses the same line rules as fromFile but merges into this map, overwriting existing keys,
	// and returns this.
	public DataMap loadDataFromFile(File cfg) {
		if (cfg.exists()) {
			try {

				BufferedReader sr = new BufferedReader(new StringReader(IO.read(cfg)));
				String line = null;
				while ((line = sr.readLine()) != null) {
					try { // 过滤注释
						if (line.trim().startsWith("#")) {
							continue;
						}
						String[] kv = line.split("=", 2);
						put(kv[0].trim(), kv[1].trim());
					} catch (Throwable ex2) { // 过滤非KV接口
					}
				}

			} catch (Throwable ex) { // 获取保存的数据失败
			}
		}
		return this;
	}

	public DataMap loadDataFromFile(String file) {

		return loadDataFromFile(new File(file));

	}

	public static DataMap fromFile(String file) {
		File cfg = new File(file);
		return fromFile(cfg);
	}

	public DataMap add(String key, Object data) {
		put(key, data);
		return this;
	}

	public DataMap addAll(Map<String, ? extends Object> map) {
		putAll(map);
		return this;
	}

	// Adds every entry of DataOrderedMap.fromObject(o), overwriting keys of the same name.
	public DataMap addObjectAsMap(Object o) {
		DataOrderedMap a = DataOrderedMap.fromObject(o);
		addAll(a);
		return this;
	}

	public String toJson(JSONEncodeContext ctx, int maxlevel, int level) {
		return JSONUtil.encodeSimpleObject(this, ctx, maxlevel, level, true, "");
	}

	// Starts at level 0 with a depth limit of 5 and no encode context.
	public String toJson() {
		return JSONUtil.encodeSimpleObject(this, null, 5, 0, true, "");
	}

	public String toXMLData(DataEncodeContext ctx, int maxlevel, int level) {
		return XMLEncodeUtil.encodeSimpleObject(this, ctx, maxlevel, level, true, "");
	}

	public String toXMLData() {
		return XMLEncodeUtil.encodeSimpleObject(this, null, 5, 0, true, "");
	}

	// Stores the new empty list under key, replacing any value, and returns it so the caller fills
	// it in place.
	public DataList<Object> newList(String key) {
		DataList<Object> l = new DataList<Object>();
		add(key, l);
		return l;
	}

	/**
	 * 返回UTF-8编码的 URL参数列表 k=v&k2=v2... 的形式
	 */
	public String toURLEncodedString() {
		return toURLEncodedString("utf-8");
	}

	/**
	 * 返回指定编码的 URL参数列表 k=v&k2=v2... 的形式
	 */
	public String toURLEncodedString(String charset) {
		// Keys and values are URL-encoded in the given charset, and null values become empty, so
		// {a:null} gives "a=". Pairs follow HashMap iteration order, which is not fixed, and an
		// unknown charset raises VeripException. The first-pair check works because every appended
		// pair contains "=".
		String s = "";
		Set<String> ks = keySet();
		for (String k : ks) {
			Object ov = get(k);
			String v = ov == null ? null : ov.toString();
			if (v == null)
				v = "";
			if ("".equals(s)) {
				try {
					s += URLEncoder.encode("" + k, charset) + "=" + URLEncoder.encode(v, charset);
				} catch (UnsupportedEncodingException e) {
					throw new VeripException(e);
				}
			} else {
				try {
					s += "&" + URLEncoder.encode("" + k, charset) + "=" + URLEncoder.encode(v, charset);
				} catch (UnsupportedEncodingException e1) {
					throw new VeripException(e1);
				}
			}
		}
		return s;
	}

}
