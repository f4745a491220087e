/*
 * Walks the elements of a collection, an array, an iterator, an enumeration or a map's values, and
 * passes each element to a callback with a fixed type code. Null inputs and other object types
 * produce no calls.
 */
package zt.verip.commons.core.java;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

public final class Safe {
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> void safefor(Object c,  Callback<T> cb, int type) {
		if(c==null||cb==null) return;
		
		if (c instanceof Collection) {
			Collection cc = (Collection) c;
			for (Object o : cc) {
				// The cast to T is unchecked, so an element of the wrong type fails only where the
				// callback uses it.
				cb.done(type, (T)o);
			}
		} else if (c.getClass().isArray()) {
			int len = Array.getLength(c);
			for (int i = 0; i < len; i++) {
				cb.done(type, (T)Array.get(c, i));
			}
		} else if (c instanceof Iterator) {
			Iterator cc = (Iterator) c;
			while (cc.hasNext()) {
				cb.done(type, (T)cc.next());
			}
		} else if (c instanceof Enumeration) {
			Enumeration cc = (Enumeration) c;
			while (cc.hasMoreElements()) {
				cb.done(type, (T)cc.nextElement());
			}
		} else if (c instanceof Map) {
			Map cc = (Map) c;
			Collection ccc = cc.values();
			for (Object o : ccc) {
				cb.done(type, (T)o);
			}
		}
	}
}
