/*
 * Pairs one key value with a list of items, and groups a list into such pairs by a bean property
 * read through BeanHelper.get. makeList starts a new group whenever the property differs from the
 * previous item's, so only consecutive equal values share a group.
 */
package zt.verip.commons.core;

import zt.verip.commons.beans.BeanHelper;

public class DataWithList<T,L> {
	private T data = null;

	private DataList<L> list = new DataList<L>();

	public DataWithList() {

	}

	public DataWithList(T d) {
		this.data = d;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public DataList<L> getList() {
		return list;
	}
	
	public boolean isSameData(T d) {
		return this.data == null ? d == null : this.data.equals(d);
	}

	public static <K, M> DataList<DataWithList<K, M>> makeList(DataList<M> list, String prop) {
		DataList<DataWithList<K, M>> dwlist = new DataList<DataWithList<K, M>>();
		if (list.size() > 0) {
			DataWithList<K, M> dw = null;
			for (M c : list) {
				// For property values a, a, b, a the result is three groups: a with two items, b
				// with one and a with one.
				K k = (K) BeanHelper.get(c, prop);
				if (dw == null || !dw.isSameData(k)) {
					dw = new DataWithList<K, M>(k);
					dwlist.add(dw);
				}
				dw.getList().add(c);
			}
		}
		return dwlist;
	}
		
}
