/*
 * A HashMap from String keys to T, with one shared instance per Class kept in a static registry.
 * getFactory returns the same map every time for the same class and creates it on first request
 * under the class lock. put rejects null keys or values with NullPointerException.
 */
package zt.verip.commons.util;

import java.util.Collection;
import java.util.HashMap;

public final class ManagedFactory<T> extends HashMap<String, T> {

	private static final long serialVersionUID = 5110025033549000726L;

	private static HashMap<Class<?>, ManagedFactory<?>> factories = new HashMap<Class<?>, ManagedFactory<?>>();

	private ManagedFactory() {
		super();
	}

	@SuppressWarnings("unchecked")
	public static synchronized <E> ManagedFactory<E> getFactory(Class<E> object) {
		ManagedFactory<E> instance = null;
		if (factories.containsKey(object)) {
			instance = (ManagedFactory<E>) factories.get(object);
		} else {
			instance = new ManagedFactory<E>();
			factories.put(object, instance);
		}
		return instance;
	}

	/**
	 * Returns the map's live values view, so later changes to the map show through it.
	 */
	public Collection<T> getList() {
		return this.values();
	}

	public Collection<String> getKeys() {
		return this.keySet();
	}

	@Override
	public T put(String key, T value) {
		if (key == null || value == null) {
			throw new NullPointerException();
		}
		return super.put(key, value);
	}
}
