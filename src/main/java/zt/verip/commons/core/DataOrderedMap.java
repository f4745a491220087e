/*
 * Holds string-keyed values in insertion order and reads them back as typed values, with each
 * typed getter falling back to a caller default when the key is missing, the value is null or the
 * conversion throws. Entries come in through reflection over bean getters or fields, an XML root
 * element, key=value files, JSON text or key=>value strings. They go out as XML attributes or
 * child elements, JSON, XML data or a URL query string, and map copies them into a new bean
 * through matching setters. Most methods swallow every Throwable, so in those a failure shows up
 * only as a missing entry or a default value.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zt.verip.commons.VeripException;
import zt.verip.commons.ZT;
import zt.verip.commons.json.JSONEncodeContext;
import zt.verip.commons.json.JSONUtil;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLEncodeUtil;
import zt.verip.commons.util.XMLNode;

/**
 * Extending LinkedHashMap keeps keys in insertion order, and every export and the setter calls in
 * map follow that order.
 */
public class DataOrderedMap extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = -3020299678837497642L;

	/**
	 * Both the containsKey check and the non-null check fall through to def, so a key mapped to
	 * null returns def rather than null.
	 */
	public String getString(String key, String def) {
		if (this.containsKey(key)) {
			Object o = this.get(key);
			if (o != null) {
				return o.toString();
			}
		}
		return def;
	}

	public String getString(String key) {
		// A missing or null entry reads as an empty string, never null.
		return getString(key, "");
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	/**
	 * Only an exact Integer is returned as is. Any other value is passed to ZT.parseInt as its
	 * toString text, along with def, and anything thrown yields def.
	 */
	public int getInt(String key, int def) {
		try {
			Object o=this.get(key);
			if(o==null) return def;
			if(o instanceof Integer) return (Integer)o;
			return ZT.parseInt(o.toString(), def);
		} catch (Throwable ex) {
			return def;
		}
	}

	public long getLong(String key) {
		return getLong(key, 0);
	}

	/**
	 * Follows the same pattern as getInt: only a stored Long skips parsing, so an Integer 7 goes
	 * through the text "7".
	 */
	public long getLong(String key, long def) {
		try {
			Object o=this.get(key);
			if(o==null) return def;
			if(o instanceof Long) return (long)o;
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
			Object o=this.get(key);
			if(o==null) return def;
			if(o instanceof Double) return (Double)o;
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
			Object o=this.get(key);
			if(o==null) return def;
			if(o instanceof Float) return (Float)o;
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
			Object o=this.get(key);
			if(o==null) return def;
			if(o instanceof Short) return (Short)o;
			return ZT.parseShort(o.toString(), def);
		} catch (Throwable ex) {
			return def;
		}
	}

	public Date getDate(String key) {
		return getDate(key, null);
	}

	/**
	 * A new Date is made on each call, so a missing key gives the time of that call.
	 */
	public Date getDateDefaultNow(String key) {
		return getDate(key, new Date());
	}
	/**
	 * A stored Date is returned itself and a Calendar gives its getTime. Any other value is parsed
	 * from its text by DTM.string2Date, and a failure yields def.
	 */
	public Date getDate(String key, Date def) {
		try {
			Object o=this.get(key);
			if(o==null) return def;
			if(o instanceof Date) return (Date)o;
			if(o instanceof Calendar) return ((Calendar)o).getTime();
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
	
	/**
	 * A stored Calendar is returned by reference, so changing it changes the entry. A Date is
	 * copied into a fresh Calendar.getInstance(), which uses the JVM default zone and locale.
	 */
	public Calendar getCal(String key, Calendar def) {
		try {
			Object o=this.get(key);
			if(o==null) return def;
			if(o instanceof Calendar) return (Calendar)o;
			if(o instanceof Date) {
				Calendar c=Calendar.getInstance();
				c.setTime((Date)o);
				return c;
			}
			return DTM.string2Cal(o.toString());
		} catch (Throwable ex) {
			return def;
		}			
	}

	/**
	 * Builds c through its no-argument constructor. For each key k it looks up getK (first letter
	 * upper-cased) and uses that getter's return type to find setK, then converts the entry with
	 * getData and invokes the setter. For example, key "age" holding "42" on a bean with int
	 * getAge/setAge(int) leads to setAge receiving getInt's result. Keys without a matching pair,
	 * or with a failing setter, are skipped; if construction fails the result is null.
	 */
	public <T> T map(Class<T> c) {
		T o = null;
		try {
			o = c.newInstance();
			Set<String> keys = this.keySet();
			for (String k : keys) {
				try {
					Method get = c.getMethod(
							"get" + k.substring(0, 1).toUpperCase()
									+ k.substring(1));
					// The setter's parameter type comes from the getter, so a property that has a
					// setter but no getter receives nothing.
					Class<?> t = get.getReturnType();
					Method set = c.getMethod(
							"set" + k.substring(0, 1).toUpperCase()
									+ k.substring(1), t);
					Object v = getData(k, t);
					set.invoke(o, v);
				} catch (Throwable ex) {

				}
			}
		} catch (Throwable ex) {

		}
		return o;
	}

	/**
	 * Numeric, Date and Calendar targets go through the typed getters, so a missing key gives 0 or
	 * null. Any other class takes the raw entry through c.cast, and a mismatch there is caught and
	 * returns null.
	 */
	public <T> T getData(String key, Class<T> c) {
		try {
			Object o = null;
			if (c == int.class || c == Integer.class) {
				o = getInt(key);
			} else if (c == long.class || c == Long.class) {
				o = getLong(key);
			} else if (c == double.class || c == Double.class) {
				o = getDouble(key);
			} else if (c == float.class || c == Float.class) {
				o = getFloat(key);
			} else if (c == short.class || c == Short.class) {
				o = getShort(key);
			} else if (c == Date.class) {
				o = getDate(key);
			} else if (c == Calendar.class) {
				o = getCal(key);
			} else {
				o = get(key);
			}
			// primitive classes cannot cast their boxed values
			return c.isPrimitive() ? (T) o : c.cast(o);
		} catch (Throwable ex) {
			return null;
		}
	}

	/**
	 * Because of erasure this cast is not checked here; a wrong type fails only where the caller
	 * uses the result.
	 */
	public <T> T getData(String key) {		
		return (T)this.get(key);
	}
	
	/**
	 * This and the next three getters check only the raw List, DataList, Map or DataOrderedMap
	 * cast. A mismatch throws ClassCastException, and a missing key yields null.
	 */
	public <T> List<T> getList(String key){
		return (List<T>)this.get(key);
	}
	
	public <T> DataList<T> getDataList(String key){
		return (DataList<T>)this.get(key);
	}
	
	public <E,T> Map<E,T> getMap(String key){
		return (Map<E,T>)this.get(key);
	}
	
	public DataOrderedMap getDom(String key){
		return (DataOrderedMap)this.get(key);
	}
	

	public String toXML() {
		return toXML("datamap");
	}

	/**
	 * Builds one self-closing element, appending XML.p's output for each entry in key order; an
	 * empty map with tag "row" gives "<row/>". If an entry throws, later entries are dropped but
	 * the element is still closed.
	 */
	public String toXML(String tag) {
		String s = "<" + tag;
		try {
			Set<String> keys = this.keySet();
			for (String k : keys) {
				s += XML.p(k, this.get(k));
			}
		} catch (Throwable ex) {

		}
		s += "/>";
		return s;
	}

	/**
	 * Each entry becomes a child element named by its key as it stands, holding XML.es of its
	 * getString text, so a null value gives an empty element.
	 */
	public String toXMLNode(String tag) {
		String s = "<" + tag + ">\n";
		try {
			Set<String> keys = this.keySet();
			for (String k : keys) {
				String t = "<" + k + ">" + XML.es(this.getString(k)) + "</" + k
						+ ">\n";
				s += t;
			}
		} catch (Throwable ex) {

		}
		s += "</" + tag + ">\n";
		return s;
	}

	/**
	 * getFields covers public fields, inherited ones included. Each value is read through the
	 * public no-arg getX getter, not from the field itself, so a field with no such getter is left
	 * out. A null o throws inside the try and yields an empty map.
	 */
	public static DataOrderedMap fromObject(Object o) {
		DataOrderedMap d = new DataOrderedMap();
		try {
			Class<?> c = o.getClass();
			Field[] f = c.getFields();
			for (Field fk : f) {
				try {
					String k = fk.getName();
					Method get = c.getMethod("get"
							+ k.substring(0, 1).toUpperCase()
							+ k.substring(1));
					Object fv = get.invoke(o);
					d.put(k, fv);
				} catch (Throwable ex) {

				}
			}
		} catch (Throwable ex) {

		}
		return d;
	}
	/**
	 * 本类(不含继承父类字段)
	 */
	public static DataOrderedMap fromObjectDeclaredFields(Object o) {
		// Private fields of the runtime class are included too, but each value still needs a
		// public getX found by getMethod. A boolean field that has only an isX getter is therefore
		// left out.
		DataOrderedMap d = new DataOrderedMap();
		try {
			Class<?> c = o.getClass();
			Field[] f = c.getDeclaredFields();
			for (Field fk : f) {
				try {
					String k = fk.getName();
					Method get = c.getMethod("get"
							+ k.substring(0, 1).toUpperCase()
							+ k.substring(1));
					Object fv = get.invoke(o);
					d.put(k, fv);
				} catch (Throwable ex) {

				}
			}
		} catch (Throwable ex) {

		}
		return d;
	}
	

	/**
	 * 方法方式(可以访问父类方法)
	 */
	public static DataOrderedMap fromObjectAllGet(Object o) {
		DataOrderedMap d = new DataOrderedMap();
		try {
			Class<?> c = o.getClass();
			// getMethods lists inherited public methods as well, which is why Object's getClass is
			// skipped by name below.
			Method[] ms = c.getMethods();
			for (Method fk : ms) {
				try {
					// Only zero-parameter methods are used. A get or is prefix is dropped and the
					// next letter lower-cased, so getUserName gives userName and isActive gives
					// active. A method named exactly get or is leaves an empty remainder;
					// substring then throws, and that method is skipped.
					if (fk.getParameterTypes() == null || fk.getParameterTypes().length <= 0) {
						if (fk.getName().equals("getClass")) continue;
						String k = null;
						if (fk.getName().startsWith("get")) {
							k = fk.getName().substring(3);
						} else if (fk.getName().startsWith("is")) {
							k = fk.getName().substring(2);
						} else {
							continue;
						}
						k = k.substring(0, 1).toLowerCase() + k.substring(1);
						// Every matching getter is invoked, side effects included. When two
						// methods produce the same key, the one put later wins.
						Object fv = fk.invoke(o);
						d.put(k, fv);
					}
				} catch (Throwable ex) {
					
				}
			}
		} catch (Throwable ex) {
			
		}
		return d;
	}
	
	/**
	 * 本类
	 */
	public static DataOrderedMap fromObjectSelf(Object o) {
		// Uses the same lookup as fromObjectDeclaredFields: declared fields of the runtime class,
		// each read through a public getter.
		DataOrderedMap d = new DataOrderedMap();
		try {
			Class<?> c = o.getClass();
			Field[] f = c.getDeclaredFields();
			for (Field fk : f) {
				try {
					String k = fk.getName();
					Method get = c.getMethod("get"
							+ k.substring(0, 1).toUpperCase()
							+ k.substring(1));
					Object fv = get.invoke(o);
					d.put(k, fv);
				} catch (Throwable ex) {

				}
			}
		} catch (Throwable ex) {

		}
		return d;
	}	
	

	/**
	 * 方法方式(本类)
	 */
	public static DataOrderedMap fromObjectAllGetSelf(Object o) {
		DataOrderedMap d = new DataOrderedMap();
		try {
			Class<?> c = o.getClass();
			// getDeclaredMethods returns only the runtime class's own methods, private ones
			// included. Since setAccessible is never called, invoking a private getter throws
			// IllegalAccessException and that key is skipped.
			Method[] ms = c.getDeclaredMethods();
			for (Method fk : ms) {
				try {
					if (fk.getParameterTypes() == null || fk.getParameterTypes().length <= 0) {
						if (fk.getName().equals("getClass")) continue;
						String k = null;
						if (fk.getName().startsWith("get")) {
							k = fk.getName().substring(3);
						} else if (fk.getName().startsWith("is")) {
							k = fk.getName().substring(2);
						} else {
							continue;
						}
						k = k.substring(0, 1).toLowerCase() + k.substring(1);
						Object fv = fk.invoke(o);
						d.put(k, fv);
					}
				} catch (Throwable ex) {
					
				}
			}
		} catch (Throwable ex) {
			
		}
		return d;
	}
	
	/**
	 * Any parse failure leaves the map empty. Children are put after attributes, so a child
	 * element with the same name as an attribute replaces the attribute's value, and a repeated
	 * child name keeps its last text.
	 */
	public static DataOrderedMap fromXML(String xml) {
		DataOrderedMap d = new DataOrderedMap();
		try {
			// Only the root element is read. Its attributes become string entries, and each child
			// node's text is stored under its node name; whitespace-only text is skipped.
			XMLNode n = XMLNode.xmlFromString(xml);
			org.w3c.dom.Node nd = n.getRawDomNode();
			org.w3c.dom.NamedNodeMap map = nd.getAttributes();
			if (map != null) {
				int len = map.getLength();
				for (int i = 0; i < len; i++) {
					try {
						org.w3c.dom.Node an = map.item(i);
						String name = an.getNodeName();
						String v = an.getNodeValue();
						d.put(name, v);
					} catch (Throwable ex) {

					}
				}
			}
			org.w3c.dom.NodeList list = nd.getChildNodes();
			if (list != null) {
				int len = list.getLength();
				for (int i = 0; i < len; i++) {
					try {
						org.w3c.dom.Node an = list.item(i);
						// Non-element nodes are stored too, under their DOM names: comments as
						// #comment, and non-blank text directly under the root as #text.
						if (an.getNodeType() == org.w3c.dom.Node.TEXT_NODE && an.getTextContent().trim().length() == 0)
							continue;
						String name = an.getNodeName();
						String v = an.getTextContent();
						d.put(name, v);
					} catch (Throwable ex) {

					}
				}
			}
		} catch (Throwable ex) {

		}
		return d;
	}

	/**
	 * Each line is split at its first '=' and both sides are trimmed, so "url = a=b" gives key url
	 * and value a=b. A line whose trimmed form starts with # is skipped. A line with no '=',
	 * including a blank line, throws on kv[1] and is skipped. A later duplicate key overwrites the
	 * earlier one, and a missing file gives an empty map. The text comes from IO.read's result.
	 */
	public static DataOrderedMap fromFile(File cfg) {
		DataOrderedMap m = new DataOrderedMap();
		if (cfg.exists()) {
			try {
				BufferedReader sr = new BufferedReader(new StringReader(
						IO.read(cfg)));
				String line = null;
				while ((line = sr.readLine()) != null) {
					try {
						if (line.trim().startsWith("#")) {
							continue;
						}
						String[] kv = line.split("\\=", 2);
						m.put(kv[0].trim(), kv[1].trim());
					} catch (Throwable tx) {
					}
				}
			} catch (Throwable tx) {

			}
		}
		return m;
	}
	
	/**
	 * Uses the same line rules as fromFile, but merges into this map, overwriting existing keys,
	 * and returns this for chaining.
	 */
	public DataOrderedMap loadDataFromFile(File cfg) {
		if (cfg.exists()) {
			try {
				BufferedReader sr = new BufferedReader(new StringReader(
						IO.read(cfg)));
				String line = null;
				while ((line = sr.readLine()) != null) {
					try {
						if (line.trim().startsWith("#")) {
							continue;
						}						
						String[] kv = line.split("\\=", 2);
						this.put(kv[0].trim(), kv[1].trim());
					} catch (Throwable tx) {
					}
				}
			} catch (Throwable tx) {

			}
		}
		return this;
	}
	
	public DataOrderedMap loadDataFromFile(String file) {
		return loadDataFromFile(new File(file));
	}	
	
	public DataOrderedMap add(String key, Object data) {
		this.put(key, data);
		return this;
	}
	
	public DataOrderedMap addAll(Map<String,? extends Object> map) {
		this.putAll(map);
		return this;
	}
	
	/**
	 * Each argument is split at its first "=>". The key is trimmed but the value is not, so "a =>
	 * 1" stores key a with value " 1". An argument with no "=>" is stored as its own value under
	 * its trimmed form, so " x" gives key x and value " x". A null argument throws and stops
	 * processing of all later ones.
	 */
	public DataOrderedMap addDatas(String...kvs) {
		try {
			for (String kv : kvs) {
				String[] kva = kv.split("\\=\\>",2);
				if(kva.length==2) {
					this.add(kva[0].trim(), kva[1]);
				}
				else if(kva.length==1) {
					this.add(kva[0].trim(), kva[0]);
				}
			}
		} catch (Throwable tx) {
		}
		return this;
	}
	
	/**
	 * The list is stored before it is returned, so items added to it later show up in this map.
	 * Any existing entry under key is replaced.
	 */
	public DataList<Object> newList(String key){
		DataList<Object> l=new DataList<Object>();
		add(key,l);
		return l;
	}
	
	/**
	 * Values come from fromObject, so only public fields with public getters are added,
	 * overwriting keys already present.
	 */
	public DataOrderedMap addObjectAsMap(Object o) {
		DataOrderedMap a=DataOrderedMap.fromObject(o);
		addAll(a);
		return this;
	}
	
	public String toJson(JSONEncodeContext ctx,int maxlevel,int level) {
		return JSONUtil.encodeSimpleObject(this, ctx, maxlevel, level, true, "");
	}
	
	public String toJson() {
		return JSONUtil.encodeSimpleObject(this, null, 5, 0, true, "");
	}
	
	public String toXMLData(DataEncodeContext ctx,int maxlevel,int level) {
		return XMLEncodeUtil.encodeSimpleObject(this, ctx, maxlevel, level, true, "");
	}
	
	public String toXMLData() {
		return XMLEncodeUtil.encodeSimpleObject(this, null, 5, 0, true, "");
	}	
	
	public static DataOrderedMap fromFile(String file) {
		File cfg = new File(file);
		return fromFile(cfg);
	}
	
	public static DataOrderedMap fromJSON(String json) {
		return JSONUtil.decode(json);
	}
	
	public String toURLEncodedString() {
		return toURLEncodedString("utf-8");
	}
	
	/**
	 * Keys and values are URL-encoded, with a null value becoming "". For example,
	 * {a:"x y", b:null} gives "a=x+y&b=". An empty map gives "". An unknown charset throws
	 * VeripException.
	 */
	public String toURLEncodedString(String charset) {
		String s="";
		Set<String> ks = this.keySet();
		
		for (String k : ks) {
			Object ov = this.get(k);
			String v = ov == null ? null : ov.toString();
			v = v == null ? "" : v;
			// An empty s marks the first pair, which gets no leading &. Every pair encodes to at
			// least "=", so s is non-empty after the first pass.
			if ("".equals(s)) {
				try {
					// Concatenating with "" turns a null key into the text null before encoding.
					s += URLEncoder.encode("" + k, charset) + "=" + URLEncoder.encode(v, charset);
				} catch (UnsupportedEncodingException e) {
					throw new VeripException(e);					
				}
			} else {
				try {
					s += "&" + URLEncoder.encode("" + k, charset) + "=" + URLEncoder.encode(v, charset);
				} catch (UnsupportedEncodingException e) {
					throw new VeripException(e);
				}
			}
		}
		return s;
	}
	
	
}
