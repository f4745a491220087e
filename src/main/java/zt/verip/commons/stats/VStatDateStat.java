/*
 * Holds a value of type T tied to a key object and an optional start and end date. Records are
 * ordered by that value. Setters return this so calls can be chained.
 */
package zt.verip.commons.stats;

import java.io.Serializable;
import java.util.Date;

public class VStatDateStat<O, T extends Comparable<T>> implements Serializable, Comparable<VStatDateStat<O,T>> {
	private static final long serialVersionUID = 7068211407174513829L;
	private O object = null;
	private T data = null;
	private Date start = null;
	private Date end = null;
	public VStatDateStat() {}
	public VStatDateStat(O obj) {
		object = obj;
	}
	public VStatDateStat(O obj, T data) {
		object = obj;
		this.data = data;
	}
	public VStatDateStat(O obj, Date start) {
		object = obj;
		this.start = start;
	}
	public VStatDateStat(O obj, Date start, Date end) {
		object = obj;
		this.start = start;
		this.end = end;
	}
	public VStatDateStat(O obj, Date start, Date end, T data) {
		object = obj;
		this.start = start;
		this.end = end;
		this.data = data;
	}
	/**
	 * Turns date presence into a flag: 1 when start is set, else 0.
	 */
	public int getHasStart() {
		return start == null ? 0 : 1;
	}
	/**
	 * 1 when end is set, else 0.
	 */
	public int getHasEnd() {
		return end == null ? 0 : 1;
	}
	public O getObject() {
		return object;
	}
	public VStatDateStat<O,T> setObject(O object) {
		this.object = object;
		return this;
	}
	public T getData() {
		return data;
	}
	public VStatDateStat<O,T> setData(T data) {
		this.data = data;
		return this;
	}
	public Date getStart() {
		return start;
	}
	public VStatDateStat<O,T> setStart(Date start) {
		this.start = start;
		return this;
	}
	public Date getEnd() {
		return end;
	}
	public VStatDateStat<O,T> setEnd(Date end) {
		this.end = end;
		return this;
	}
	@Override
	public int compareTo(VStatDateStat<O, T> other) {
		return this.data.compareTo(other.data);
	}
}
