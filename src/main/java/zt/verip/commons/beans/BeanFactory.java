/*
 * Creates objects by reflection and caches some of them in a table keyed by fully qualified class
 * name. Bean classes with singleton set are built once and then served from the cache. Bean
 * classes without it get a new instance per call. Classes lacking Bean are cached too, so they
 * also behave as single instances. newbean always builds a fresh object and ignores the cache, and
 * a null class gives null.
 */
package zt.verip.commons.beans;

import java.util.Hashtable;

import zt.verip.commons.annotation.Bean;

/**
 * 对象工厂，对Bean进行实例化，其中 1.Singleton的类型确保其仅有一个实例存在
 *
 *
 */
public class BeanFactory {
	private static BeanFactory instance = new BeanFactory();

	private Hashtable<String, Object> beans = new Hashtable<String, Object>();

	public static BeanFactory getInstance() {
		return instance;
	}

	/**
	 * 获取某个Bean对象
	 *
	 * @param c
	 *            要获取实例对象的Class
	 * @return
	 * @throws Throwable
	 */
	public static <T> T bean(final Class<T> c) throws Throwable {
		return getInstance().getBean(c);
	}

	/**
	 * 直接创建一个对象实例，而不管是否是Bean
	 *
	 * @param c
	 * @return
	 * @throws Throwable
	 */
	public static <T> T newbean(final Class<T> c) throws Throwable {
		return c.newInstance();
	}

	public <T> T getBean(final Class<T> c) throws Throwable {
		if (c == null) {
			return null;
		}
		Bean bean = c.getAnnotation(Bean.class);
		if (bean != null) {
			if (bean.singleton()) {
				if (beans.containsKey(c.getName())) {
					return c.cast(beans.get(c.getName()));
				}
				T t = c.newInstance();
				beans.put(c.getName(), t);
				return t;
			}
			return c.newInstance();
		} else {
			if (beans.containsKey(c.getName())) {
				return c.cast(beans.get(c.getName()));
			}
			T t = c.newInstance();
			beans.put(c.getName(), t);
			return t;
		}
	}

}
