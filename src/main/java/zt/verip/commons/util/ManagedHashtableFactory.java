/*
 * A Hashtable from String keys to T, with one shared instance per Class kept in a static registry.
 * getFactory returns the same map for the same class and creates it on first request. There is no
 * put override, but Hashtable itself rejects null keys and values.
 */
package zt.verip.commons.util;

import java.util.Collection;
import java.util.Hashtable;

public final class ManagedHashtableFactory<T> extends Hashtable<String, T> {

	private static final long serialVersionUID = 5110025033549000726L;

	private static Hashtable<Class<?>, ManagedHashtableFactory<?>> factories = new Hashtable<Class<?>, ManagedHashtableFactory<?>>();

	private ManagedHashtableFactory() {
		super();
	}

	@SuppressWarnings("unchecked")
	public static <E> ManagedHashtableFactory<E> getFactory(Class<E> object) {
		ManagedHashtableFactory<E> instance = null;
		if (factories.containsKey(object)) {
			instance = (ManagedHashtableFactory<E>) factories.get(object);
		} else {
			instance = new ManagedHashtableFactory<E>();
			factories.put(object, instance);
		}
		return instance;
	}

	public Collection<T> getList() {
		return this.values();
	}

	public Collection<String> getKeys() {
		return this.keySet();
	}
}
