/*
 * A name and a value fixed at construction, with no setters; serializing it needs N and V to be
 * serializable.
 */
package zt.verip.commons.core;

import java.io.Serializable;

/**
 * A name and its value.
 */
public class VKPair<N, V> implements Serializable {

	private static final long serialVersionUID = 1L;

	private N name;

	private V value;

	public VKPair(N name, V value) {
		this.name = name;
		this.value = value;
	}

	public N getName() {
		return name;
	}

	public V getValue() {
		return value;
	}
}
