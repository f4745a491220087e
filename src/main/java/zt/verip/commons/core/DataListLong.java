/*
 * Holds Long values built from a separated string or an inclusive range. Each filling constructor
 * clears the list first.
 */
package zt.verip.commons.core;

import zt.verip.commons.ZT;

public class DataListLong extends DataList<Long>{
	private static final long serialVersionUID = 4163102422673104881L;

	public DataListLong(String s,String sep){
		this.parse(s, sep, true);
	}
	public DataListLong(String s){
		this.parse(s, ",", true);
	}
	public DataListLong(){

	}
	public DataListLong(long start,long end){
		this.add(start, end, true);
	}
	public DataListLong(long max){
		this.add(1, max, true);
	}

	/**
	 * sep is a regular expression for String.split; each piece goes through ZT.parseLong.
	 */
	public void parse(String s,String sep,boolean clear){
		if(clear) this.clear();
		if(s==null ) return ;
		String[] ss = s.split(sep);
		for(String sc : ss){
			this.add(Long.valueOf(ZT.parseLong(sc)));
		}
	}
	/**
	 * Inclusive at both ends: add(1, 3, true) gives 1, 2, 3.
	 */
	public void add(long start,long end,boolean clear){
		if(clear) this.clear();

		for(long k = start;k<=end;k++){
			this.add(Long.valueOf(k));
		}
	}

}
