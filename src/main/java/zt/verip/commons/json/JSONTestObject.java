/*
 * Sample bean for JSON encoding, with random numbers, a string holding a quote, a backslash and
 * non-ASCII text, a date, arrays, a map and a list of nested instances.
 */
package zt.verip.commons.json;

import java.util.Date;

import zt.verip.commons.annotation.Comment;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.DataMap;

public class JSONTestObject {
	
	/**
	 * Builds ten children in datas and ten in js. The children come from the int constructor, so
	 * their collections stay empty and nesting stops at one level.
	 */
	public JSONTestObject(){
		this(0);
		// datas and js are already set by their field initializers, which run inside the delegated
		// constructor before this loop.
		for(int i = 0;i<10;i++){
			String k = "kvalue_" + i;
			datas.put(k, new JSONTestObject(0));
		}
		
		for(int i = 0;i<10;i++){
			js.add(new JSONTestObject(0));
		}
	}
	
	/**
	 * The argument is ignored; each numeric field gets a random value in [0, 100000), truncated
	 * for int, long and float.
	 */
	public JSONTestObject(int s){
		intv = (int)(100000 * Math.random());
		longv = (long)(100000 * Math.random());
		doublev = (100000 * Math.random());
		floutv = (float)(100000 * Math.random());
		// Holds a quote and a backslash, characters an encoder must escape.
		stringv = "dfsaafds第三地风俗\"\\http://DSAFD";
	}
	
	private int intv;
	/**
	 * Attaches a descriptive comment to the intv property through the project's Comment
	 * annotation.
	 */
	@Comment(comment="my intv")
	public int getIntv() {
		return intv;
	}
	public void setIntv(int intv) {
		this.intv = intv;
	}
	public long getLongv() {
		return longv;
	}
	public void setLongv(long longv) {
		this.longv = longv;
	}
	public double getDoublev() {
		return doublev;
	}
	public void setDoublev(double doublev) {
		this.doublev = doublev;
	}
	
	private long longv;
	private double doublev;
	private float floutv;
	
	private String stringv;
	
	private Date date = new Date();
	public float getFloutv() {
		return floutv;
	}
	public void setFloutv(float floutv) {
		this.floutv = floutv;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	
	private DataMap datas = new DataMap();
	
	
	public DataMap getDatas() {
		return datas;
	}
	public void setDatas(DataMap datas) {
		this.datas = datas;
	}
	
	private DataList<JSONTestObject> js = new DataList<JSONTestObject>();
	public DataList<JSONTestObject> getJs() {
		return js;
	}
	public void setJs(DataList<JSONTestObject> js) {
		this.js = js;
	}
	public String getStringv() {
		return stringv;
	}
	public void setStringv(String stringv) {
		this.stringv = stringv;
	}
	
	private String[] stringarray = {"Examplesoft","Json","Java","C++","C/C++","Apple"};
	
	public String[] getStringarray() {
		return stringarray;
	}
	public void setStringarray(String[] stringarray) {
		this.stringarray = stringarray;
	}
	private long[] longdatas = {100,90,100};
	public long[] getLongdatas() {
		return longdatas;
	}
	public void setLongdatas(long[] longdatas) {
		this.longdatas = longdatas;
	}	
}
