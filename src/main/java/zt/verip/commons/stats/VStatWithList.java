/*
 * Keeps a list of comparable items under one key object, with a summary-statistics computer built
 * lazily and cached. Mutators return this for chaining. getSummer asks VStatUtil for a computer
 * only when none is set and the list is non-empty.
 */
package zt.verip.commons.stats;

import java.io.Serializable;

import zt.verip.commons.core.DataList;

public class VStatWithList<O,T extends Comparable<T>> implements Serializable {
	private static final long serialVersionUID = -7094236220248952636L;
	private O object = null;
	/**
	 * Never replaced. The data constructor adds the given elements into this list.
	 */
	private DataList<T> list = new DataList<>();
	private ISumComputer summer;
	public VStatWithList() {}
	public VStatWithList(O obj) {
		object = obj;
	}
	public VStatWithList(O obj, DataList<T> data) {
		object = obj;
		list.addAll(data);
	}
	public O getObject() {
		return object;
	}
	public VStatWithList<O, T> setObject(O object) {
		this.object = object;
		return this;
	}
	public int getCount() {
		return list.size();
	}
	public DataList<T> getList() {
		return list;
	}
	public VStatWithList<O, T> add(T data) {
		list.add(data);
		return this;
	}
	public VStatWithList<O, T> clearData() {
		list.clear();
		return this;
	}
	public VStatWithList<O, T> remove(int index) {
		list.remove(index);
		return this;
	}
	public VStatWithList<O, T> add(int index, T element) {
		list.add(index, element);
		return this;
	}
	public ISumComputer getSummer() {
		// The cache is not cleared when the list changes; setSummer(null) makes the next call
		// rebuild. It returns null for an empty list or for elements VStatUtil does not handle.
		if(summer == null && list.size() > 0) {
			summer = VStatUtil.instanceSumOfList(list);
		}
		return summer;
	}
	public VStatWithList<O, T> setSummer(ISumComputer summer) {
		this.summer = summer;
		return this;
	}
}
