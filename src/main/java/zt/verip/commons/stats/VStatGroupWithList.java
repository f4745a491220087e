/*
 * Groups a list of items under one key object and lazily attaches summary statistics for that
 * list. Mutators return this for chaining. getSummer builds a computer through VStatUtil on its
 * first call with a non-empty list and caches it.
 */
package zt.verip.commons.stats;

import java.io.Serializable;

import zt.verip.commons.core.DataList;

public class VStatGroupWithList<O,T> implements Serializable {
	private static final long serialVersionUID = -7094236220248952636L;
	private O object = null;
	/**
	 * Never replaced. The data constructor adds the given elements into this list rather than
	 * keeping the caller's list.
	 */
	private DataList<T> list = new DataList<>();
	private ISumComputer summer = null;
	public VStatGroupWithList() {}
	public VStatGroupWithList(O obj) {
		object = obj;
	}
	public VStatGroupWithList(O obj, DataList<T> data) {
		object = obj;
		list.addAll(data);
	}
	public O getObject() {
		return object;
	}
	public VStatGroupWithList<O, T> setObject(O object) {
		this.object = object;
		return this;
	}
	public int getCount() {
		return list.size();
	}
	public DataList<T> getList() {
		return list;
	}
	public VStatGroupWithList<O, T> add(T data) {
		list.add(data);
		return this;
	}
	public VStatGroupWithList<O, T> clearData() {
		list.clear();
		return this;
	}
	public VStatGroupWithList<O, T> remove(int index) {
		list.remove(index);
		return this;
	}
	public VStatGroupWithList<O, T> add(int index, T element) {
		list.add(index, element);
		return this;
	}
	public ISumComputer getSummer() {
		// The cached summer is not reset by add, remove or clearData, so it reflects the list as
		// it was when built; setSummer(null) forces a rebuild. It stays null for an empty list or
		// an element type VStatUtil does not handle.
		if(summer == null && list.size() > 0) {
			summer = VStatUtil.instanceSumOfList(list);
		}
		return summer;
	}
	public VStatGroupWithList<O, T> setSummer(ISumComputer summer) {
		this.summer = summer;
		return this;
	}
}
