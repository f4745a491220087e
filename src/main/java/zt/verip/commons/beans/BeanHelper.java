/*
 * Reflection helpers for JavaBean-style objects: building instances from class names or static
 * factory methods, calling setX, getX and isX accessors, reading static fields, and following
 * dotted paths through maps, lists, arrays and beans. Getter lookups try getX before isX, and the
 * VeripContext variants first try a getX that takes the context. The path walkers, the set/get and
 * NoException helpers and the static-field readers return null, zero or nothing on failure. Most
 * other methods let reflection exceptions reach the caller.
 */
package zt.verip.commons.beans;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zt.verip.commons.Cal;
import zt.verip.commons.VeripContext;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.Num;

/**
 * Bean 操作帮助类
 *
 *
 */
public class BeanHelper {
	public static Object instance(final String sClass) throws Exception {
		return Class.forName(sClass).newInstance();
	}

	public static Object instance(final String sClass, final Class<?>[] c, final Object[] o) throws Exception {
		return Class.forName(sClass).getConstructor(c).newInstance(o);
	}

	/**
	 * Calls a public static no-parameter factory method; the Class object is passed as receiver,
	 * which Method.invoke ignores for static methods. Example: java.util.Calendar with getInstance
	 * returns a new Calendar.
	 */
	public static Object instance(final String facClass, final String factoryMethod) throws Exception {
		Class<?> c = Class.forName(facClass);
		return (c.getMethod(factoryMethod, (Class[]) null)).invoke(c, (Object[]) null);
	}

	public static Object instance(final String facClass, final String factoryMethod, final Class<?>[] cc,
			final Object[] o) throws Exception {
		Class<?> c = Class.forName(facClass);
		return (c.getMethod(factoryMethod, cc)).invoke(c, o);
	}

	/**
	 * Only the first character changes: name becomes Name, x becomes X, and an empty string stays
	 * empty; null throws NullPointerException.
	 */
	public static String upperCaseFirstChar(final String s) {
		if (s.length() > 1) {
			return s.substring(0, 1).toUpperCase() + s.substring(1);
		} else {
			return s.toUpperCase();
		}
	}

	/**
	 * Reads a public static field, inherited ones included, through Class.getField; any failure,
	 * including a missing or non-static field, gives null.
	 */
	public static Object getStatic(final Class<?> c, final String name) {
		try {
			return c.getField(name).get(c);
		} catch (Throwable tx) {
			return null;
		}
	}

	public static String getStaticString(final Class<?> c, final String name) {
		try {
			Object s = getStatic(c, name);
			return (s == null) ? null : s.toString();
		} catch (Throwable tx) {
			return null;
		}
	}

	/**
	 * The setter is found by the value's exact runtime class, so an Integer does not reach
	 * setCount(int); setInt and the other typed setters pass the primitive class instead. A null
	 * value throws NullPointerException.
	 */
	public static void setProperty(final Object instance, final String property, final Object value) throws Exception {
		setProperty(instance, property, new Class[] { value.getClass() }, new Object[] { value });
	}

	/**
	 * c must match the setter's declared parameter types exactly, since Class.getMethod compares
	 * them without conversion.
	 */
	public static void setProperty(final Object instance, final String property, final Class<?>[] c, final Object[] value)
			throws Exception {
		instance.getClass().getMethod("set" + upperCaseFirstChar(property), c).invoke(instance, value);
	}

	public static void setProperty(final Object instance, final String property, final Class<?> c, final Object value)
			throws Exception {
		instance.getClass().getMethod("set" + upperCaseFirstChar(property), c).invoke(instance, value);
	}

	/**
	 * Unlike setProperty, name is the full method name with no set prefix added.
	 */
	public static void setValue(final Object instance, final String name, final Class<?>[] c, final Object[] value)
			throws Exception {
		instance.getClass().getMethod(name, c).invoke(instance, value);
	}

	/**
	 * Passing boolean.class finds a setter declared with the primitive type, and Method.invoke
	 * unboxes the wrapper; the other primitive setters below do the same.
	 */
	public static void setBoolean(final Object instance, final String property, final boolean value) throws Exception {
		setProperty(instance, property, boolean.class, new Boolean(value));
	}

	public static void setInt(final Object instance, final String property, final int value) throws Exception {
		setProperty(instance, property, int.class, new Integer(value));
	}

	public static void setLong(final Object instance, final String property, final long value) throws Exception {
		setProperty(instance, property, long.class, new Long(value));
	}

	public static void setShort(final Object instance, final String property, final short value) throws Exception {
		setProperty(instance, property, short.class, new Short(value));
	}

	public static void setFloat(final Object instance, final String property, final float value) throws Exception {
		setProperty(instance, property, float.class, new Float(value));
	}

	public static void setDouble(final Object instance, final String property, final double value) throws Exception {
		setProperty(instance, property, double.class, new Double(value));
	}

	public static void setChar(final Object instance, final String property, final char value) throws Exception {
		setProperty(instance, property, char.class, new Character(value));
	}

	/**
	 * Goes through the runtime-class lookup, so a String[] value needs a setter declared with
	 * String[]; one declared with Object[] is not found.
	 */
	public static void setArray(final Object instance, final String property, final Object value) throws Exception {
		setProperty(instance, property, value);
	}

	/**
	 * Falls back to isX only when getX does not exist. The result is true only when the returned
	 * value's toString equals true ignoring case, and a null result throws NullPointerException.
	 */
	public static boolean getBoolean(final Object instance, final String property) throws Exception {
		Method m = null;
		try {
			m = instance.getClass().getMethod("get" + upperCaseFirstChar(property), (Class[]) null);
			return "true".equalsIgnoreCase(m.invoke(instance, (Object[]) null).toString()) ? true : false;
		} catch (NoSuchMethodException e) {
			try {
				m = instance.getClass().getMethod("is" + upperCaseFirstChar(property), (Class[]) null);
				return "true".equalsIgnoreCase(m.invoke(instance, (Object[]) null).toString()) ? true : false;
			} catch (NoSuchMethodException e1) {
				throw e1;
			} catch (Exception e1) {
				throw e1;
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * True only for text that parses as a non-negative int: 0 and 12 pass, while -1, 1.5 and abc
	 * do not.
	 */
	private static boolean isIndex(final String v) {
		try {
			int i = Integer.parseInt(v);
			if (i < 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Resolves one segment per recursion. Any exception, such as an index out of range or a
	 * missing getter, gives null, and so does a null met midway. Example: items.0.name on a map
	 * reads key items, then element 0 of that list, then its name property.
	 */
	public static Object getExtObject(final String ps, final Object o) {
		if (ps == null || "".equals(ps)) {
			return o;
		}
		if (o == null) {
			return null;
		}
		try {
			String[] vp = ps.split("\\.", 2);
			if (vp.length < 1) {
				return o;
			}
			Object v = null;
			// A map is always read with the segment String as key, so a map keyed by Integer finds
			// nothing for segment 0.
			if (o instanceof Map<?, ?>) {
				v = ((Map<?, ?>) o).get(vp[0]);
			} else if (o instanceof List<?> && isIndex(vp[0])) {
				v = ((List<?>) o).get(Integer.parseInt(vp[0]));
			} else if (o.getClass().isArray() && isIndex(vp[0])) {
				v = Array.get(o, Integer.parseInt(vp[0]));
			} else {
				v = BeanHelper.getProperty(o, vp[0]);
			}
			if (vp.length <= 1) {
				return v;
			}
			return getExtObject(vp[1], v);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same walk as the form above, but bean segments use the context-aware getProperty and ctx is
	 * passed to every level.
	 */
	public static Object getExtObject(final String ps, final VeripContext ctx, final Object o) {
		if (ps == null || "".equals(ps)) {
			return o;
		}
		if (o == null) {
			return null;
		}
		try {
			String[] vp = ps.split("\\.", 2);
			if (vp.length < 1) {
				return o;
			}
			Object v = null;
			boolean idx = isIndex(vp[0]);
			if (o instanceof Map<?, ?>) {
				v = ((Map<?, ?>) o).get(vp[0]);
			} else if (o instanceof List<?> && idx) {
				v = ((List<?>) o).get(Integer.parseInt(vp[0]));
			} else if (o.getClass().isArray() && idx) {
				v = Array.get(o, Integer.parseInt(vp[0]));
			} else {
				v = BeanHelper.getProperty(o, vp[0], ctx);
			}
			if (vp.length <= 1) {
				return v;
			}
			return getExtObject(vp[1], ctx, v);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The getter's result is cast to Integer and unboxed, so a long-returning getter throws
	 * ClassCastException and a null result throws NullPointerException; the typed getters below
	 * work the same way.
	 */
	public static int getInt(final Object instance, final String property) throws Exception {
		return (Integer) getProperty(instance, property);
	}

	public static long getLong(final Object instance, final String property) throws Exception {
		return (Long) getProperty(instance, property);
	}

	public static short getShort(final Object instance, final String property) throws Exception {
		return (Short) getProperty(instance, property);
	}

	public static float getFloat(final Object instance, final String property) throws Exception {
		return (Float) getProperty(instance, property);
	}

	public static double getDouble(final Object instance, final String property) throws Exception {
		return (Double) getProperty(instance, property);
	}

	public static char getChar(final Object instance, final String property) throws Exception {
		return (Character) getProperty(instance, property);
	}

	/**
	 * Tries getX and falls back to isX only when getX does not exist; if isX is missing too, that
	 * NoSuchMethodException reaches the caller.
	 */
	public static Object getProperty(final Object instance, final String property) throws Exception {
		if (instance.getClass().isAnnotation()) {
			return instance.getClass().getMethod(property).invoke(instance);
		}
		Method m = null;
		try {
			m = instance.getClass().getMethod("get" + upperCaseFirstChar(property), (Class[]) null);
		} catch (NoSuchMethodException tx) {
			m = instance.getClass().getMethod("is" + upperCaseFirstChar(property), (Class[]) null);
		}
		return m.invoke(instance, (Object[]) null);
	}

	/**
	 * Tries getX(VeripContext), then getX(), then isX(), then a no-argument method named exactly
	 * as the property, so a list segment size ends at size(). An exception in any earlier try,
	 * even one thrown by the getter itself, moves on to the next try. Only the last try's
	 * exception propagates.
	 */
	public static Object getProperty(final Object instance, final String property, final VeripContext ctx) throws Exception {
		if (instance.getClass().isAnnotation()) {
			return instance.getClass().getMethod(property).invoke(instance);
		}
		try {
			Method m = instance.getClass().getMethod("get" + upperCaseFirstChar(property), VeripContext.class);
			if (m != null) {
				return m.invoke(instance, ctx);
			}
		} catch (Exception ex) {
		}
		try {
			Method m = instance.getClass().getMethod("get" + upperCaseFirstChar(property), (Class[]) null);
			if (m != null) {
				return m.invoke(instance);
			}
		} catch (Exception ex) {
		}
		try {
			Method m = instance.getClass().getMethod("is" + upperCaseFirstChar(property),
					(Class[]) null);
			if (m != null) {
				return m.invoke(instance);
			}
		} catch (Exception ex) {
		}
		return instance.getClass().getMethod(property, (Class[]) null).invoke(instance);
	}

	public static Object getProperty(final Object instance, final String name, final Class<?>[] c, final Object[] o)
			throws Exception {
		return instance.getClass().getMethod(name, c).invoke(instance, o);
	}

	/**
	 * Splits the trimmed path on every dot and reads each segment with getProperty. It therefore
	 * follows bean getters only, not map keys or list indexes, and a null midway throws
	 * NullPointerException. With a format, Date and Calendar results go through DTM.dateFormat,
	 * and Float or Double results go through Num.format and are wrapped in a new Double.
	 */
	public static Object getLinkProperty(final Object o, final String property, final String format) throws Exception {
		if (property == null || "".equalsIgnoreCase(property.trim())) {
			return o;
		}
		String pro = property.trim();
		String[] ps = pro.split("\\.");
		Object r = getProperty(o, ps[0]);

		for (int i = 1; i < ps.length; i++) {
			r = getProperty(r, ps[i]);
		}
		if (r != null && (r instanceof Date || r instanceof Calendar)
				&& format != null) {
			if (r instanceof Calendar) {
				r = DTM.dateFormat(format, (Calendar) r);
			} else {

				r = DTM.dateFormat(format, (Date) r);
			}
		}

		if (r != null && (r instanceof Float || r instanceof Double)
				&& format != null) {
			if (r instanceof Float) {
				r = new Double(Num.format(((Float) r).doubleValue(), format));
			} else {
				r = new Double(Num.format(((Double) r).doubleValue(), format));
			}
		}

		return r;
	}

	/**
	 * Context variant of the form above: each segment uses the four-step lookup of getProperty
	 * with ctx.
	 */
	public static Object getLinkProperty(final Object o, final String property, final String format,
			final VeripContext ctx) throws Exception {
		if (property == null || "".equalsIgnoreCase(property.trim())) {
			return o;
		}
		String pro = property.trim();
		String[] ps = pro.split("\\.");
		Object r = getProperty(o, ps[0], ctx);

		for (int i = 1; i < ps.length; i++) {
			r = getProperty(r, ps[i], ctx);
		}
		if (r != null && (r instanceof Date || r instanceof Calendar)
				&& format != null) {
			if (r instanceof Calendar) {
				r = DTM.dateFormat(format, (Calendar) r);
			} else {

				r = DTM.dateFormat(format, (Date) r);
			}
		}

		if (r != null && (r instanceof Float || r instanceof Double)
				&& format != null) {
			if (r instanceof Float) {
				r = new Double(Num.format(((Float) r).doubleValue(), format));
			} else {
				r = new Double(Num.format(((Double) r).doubleValue(), format));
			}
		}

		return r;
	}

	public static Object getLinkProperty(final Object o, final String property) throws Exception {
		if (property == null || "".equalsIgnoreCase(property.trim())) {
			return o;
		}
		String pro = property.trim();
		String[] ps = pro.split("\\.");
		Object r = getProperty(o, ps[0]);

		for (int i = 1; i < ps.length; i++) {
			r = getProperty(r, ps[i]);
		}
		return r;
	}

	public static Object getLinkProperty(final Object o, final String property, final VeripContext ctx) throws Exception {
		if (property == null || "".equalsIgnoreCase(property.trim())) {
			return o;
		}
		String pro = property.trim();
		String[] ps = pro.split("\\.");
		Object r = getProperty(o, ps[0], ctx);

		for (int i = 1; i < ps.length; i++) {
			r = getProperty(r, ps[i], ctx);
		}
		return r;
	}

	public static <T> T newInstance(final Class<T> c) throws Exception {
		return c.newInstance();
	}

	public static Object newInstance(final String className) throws Exception {
		return Class.forName(className).newInstance();
	}

	/**
	 * Builds a setter name: userName becomes setUserName and x becomes setX; null or empty gives
	 * null.
	 */
	public static String set(final String name) {
		if (name == null || "".equals(name)) {
			return null;
		}
		if (name.length() <= 1) {
			return "set" + name.toUpperCase();
		} else {
			return "set" + name.substring(0, 1).toUpperCase()
					+ name.substring(1);
		}
	}

	public static String get(final String name) {
		if (name == null || "".equals(name)) {
			return null;
		}
		if (name.length() <= 1) {
			return "get" + name.toUpperCase();
		} else {
			return "get" + name.substring(0, 1).toUpperCase()
					+ name.substring(1);
		}
	}

	public static String bool(final String name) {
		if (name == null || "".equals(name)) {
			return null;
		}
		if (name.length() <= 1) {
			return "is" + name.toUpperCase();
		} else {
			return "is" + name.substring(0, 1).toUpperCase()
					+ name.substring(1);
		}
	}

	/**
	 * Looks the setter up by the value's exact runtime class, as setProperty does; any failure,
	 * including a null value or property, is ignored.
	 */
	public static void setPropertyNoException(final Object o,
			final String property, final Object v) {
		try {
			o.getClass().getMethod(BeanHelper.set(property), v.getClass())
					.invoke(o, v);
		} catch (Exception e) {

		}
	}

	/**
	 * Takes the value before the class, the reverse of the throwing overload; passing int.class
	 * reaches setCount(int), and failures are ignored.
	 */
	public static void setProperty(final Object o, final String property,
			final Object v, final Class<?> c) {
		try {
			o.getClass().getMethod(BeanHelper.set(property), c).invoke(o, v);
		} catch (Exception e) {

		}
	}

	/**
	 * Applies the pairs by position through set; any null argument or arrays of unequal length
	 * make it return without changes. set swallows its own failures, so a bad pair is skipped and
	 * later pairs still run.
	 */
	public static void sets(final Object o, final String[] pname, final Object[] vs) {
		if (o == null || pname == null || vs == null || pname.length != vs.length) {
			return;
		}
		try {
			for (int i = 0; i < pname.length; i++) {
				BeanHelper.set(o, pname[i], vs[i]);
			}
		} catch (Throwable tx) {
			tx.printStackTrace();
		}
	}

	@SuppressWarnings({ "unused", "unchecked" })
	public static void set(final Object o, final String pname, final Object vs) {
		if (o == null || pname == null || vs == null) {
			return;
		}
		try {

			Class c = o.getClass();
			String get = get(pname);
			String set = set(pname);
			try {
				Method gt = null;
				try {
					gt = c.getMethod(get);
				} catch (Throwable tx) {
					gt = c.getMethod("is"
							+ pname.substring(0, 1).toUpperCase()
							+ pname.substring(1));
				}

				Class tc = gt.getReturnType();
				Object v = basiccast(tc, vs);
				Method st = c.getMethod(set, tc);
				st.invoke(o, v);
			} catch (Throwable tx) {
			}
		} catch (Throwable tx) {
		}
	}

	@SuppressWarnings({ "unused", "unchecked" })
	public static Object get(final Object o, final String pname) {
		if (o == null || pname == null) {
			return null;
		}
		try {

			Class c = o.getClass();
			String get = get(pname);
			try {
				Method gt = null;
				try {
					gt = c.getMethod(get);
				} catch (Throwable tx) {
					gt = c.getMethod("is"
							+ pname.substring(0, 1).toUpperCase()
							+ pname.substring(1));
				}

				return gt.invoke(o);
			} catch (Throwable tx) {

			}
		} catch (Throwable tx) {
		}
		return null;
	}

	/**
	 * getDeclaredField sees only fields declared by c itself; a field that Field.get cannot read
	 * from here throws and gives null.
	 */
	public static Object sval(final Class<?> c, final String staticName) {
		try {
			Field f = c.getDeclaredField(staticName);
			return f.get(c);
		} catch (Throwable tx) {
			return null;
		}
	}

	public static String strsval(final Class<?> c, final String staticName) {
		try {
			Field f = c.getDeclaredField(staticName);
			return f.get(c).toString();
		} catch (Throwable tx) {
			return null;
		}
	}

	/**
	 * Returns 0 on any failure, so a missing field and a field holding 0 look alike; getInt also
	 * widens byte, short and char fields.
	 */
	public static int isval(final Class<?> c, final String staticName) {
		try {
			Field f = c.getDeclaredField(staticName);
			return f.getInt(c);
		} catch (Throwable tx) {
			return 0;
		}
	}

	public static long lsval(final Class<?> c, final String staticName) {
		try {
			Field f = c.getDeclaredField(staticName);
			return f.getLong(c);
		} catch (Throwable tx) {
			return 0;
		}
	}

	/**
	 * Converts v toward c where a rule exists and otherwise returns v unchanged. Any value goes to
	 * String by toString. Date or Cal goes to Calendar, and Calendar or Cal goes to Date. Boolean,
	 * Byte and Character go only to their own primitive or wrapper. Short, Integer, Long, Float or
	 * Double go to any numeric primitive or wrapper, e.g. Integer 7 to double gives 7.0.
	 */
	public static Object basiccast(final Class<?> c, final Object v) {
		try {
			if(v == null){return v;}
			Class<?> o = v.getClass();
			// Source classes are compared by exact equality, not instanceof, except Calendar, whose
			// runtime class is always a subclass.
			if (o == c) {
				return v;
			}

			if (c == String.class) {
				return v.toString();
			} else if (c == Calendar.class) {
				if (o == Date.class) {
					Calendar cd = Calendar.getInstance();
					cd.setTime((Date) v);
					return cd;
				} else if (o == Cal.class) {
					Cal cd = (Cal) v;
					return cd.getCalendar();
				}
			} else if (c == java.util.Date.class) {
				if (v instanceof Calendar) {
					Calendar cd = (Calendar) v;
					return cd.getTime();
				} else if (o == Cal.class) {
					Cal cd = (Cal) v;
					return cd.getDateTime();
				}
			}

			if (o == boolean.class || o == Boolean.class) {
				if (c == Boolean.class) {
					return Boolean.class.cast(v);
				} else if (c == boolean.class) {
					return Boolean.class.cast(v).booleanValue();
				} else {
					return v;
				}
			} else if (o == byte.class || o == Byte.class) {
				if (c == Byte.class) {
					return Byte.class.cast(v);
				} else if (c == byte.class) {
					return Byte.class.cast(v).byteValue();
				} else {
					return v;
				}
			} else if (o == char.class || o == Character.class) {
				if (c == Character.class) {
					return Character.class.cast(v);
				} else if (c == char.class) {
					return Character.class.cast(v).charValue();
				} else {
					return v;
				}
			} else if (o == short.class || o == int.class || o == long.class
					|| o == float.class || o == double.class
					|| o == Short.class || o == Integer.class
					|| o == Long.class || o == Float.class || o == Double.class) {
				// Narrowing follows Number conversions: Double 2.9 to int gives 2, and Integer
				// 70000 to short keeps the low 16 bits, giving 4464.
				if (c == short.class) {
					return ((Number) v).shortValue();
				} else if (c == Short.class) {
					return ((Number) v).shortValue();
				} else if (c == int.class) {
					return ((Number) v).intValue();
				} else if (c == Integer.class) {
					return ((Number) v).intValue();
				} else if (c == long.class) {
					return ((Number) v).longValue();
				} else if (c == Long.class) {
					return ((Number) v).longValue();
				} else if (c == float.class) {
					return ((Number) v).floatValue();
				} else if (c == Float.class) {
					return ((Number) v).floatValue();
				} else if (c == double.class) {
					return ((Number) v).doubleValue();
				} else if (c == Double.class) {
					return ((Number) v).doubleValue();
				} else {
					return v;
				}

			} else {
				return v;
			}
		} catch (Throwable tx) {

			// Any throwable during conversion returns the original v.
			return v;
		}
	}

	/**
	 * Manual demo: creates the class named by sc via its no-argument constructor and applies
	 * values through set, printing after each step; set ignores failures, so a property the class
	 * lacks changes nothing.
	 */
	public static void main(final String[] args) throws Exception {
		String sc = "zt.verip.commons.beans.BeanTest";
		Object obj = BeanHelper.instance(sc);
		System.out.println(obj);
		BeanHelper.set(obj, "userName", "testuser");
		System.out.println(obj);
		BeanHelper.set(obj, "passWord", "pass");
		System.out.println(obj);
		BeanHelper.set(obj, "count", 100);
		System.out.println(obj);
		BeanHelper.set(obj, "bteacher", false);
		System.out.println(obj);
		BeanHelper.set(obj, "kk", 1000);
		System.out.println("IsbTeacher: " + BeanHelper.get(obj, "kk"));
	}
}
