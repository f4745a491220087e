/*
 * Holds a time segment as two Cal objects plus an optional id, an integer type and an arbitrary
 * data payload, all set through chainable setters. Every setStart and setEnd overload copies only
 * the instant in milliseconds into the segment's own Cal, so later changes to the argument do not
 * reach the segment. Nothing checks that start precedes end.
 */
package zt.verip.commons;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import zt.verip.commons.util.DTM;

/**
 *一个日期段 
 */
public final class CalSeg implements Serializable {
	private static final long serialVersionUID = -7009249132216800910L;

	/**
	 * Both ends default to the time the segment object is created.
	 */
	Cal start=Cal.get();
	Cal end=Cal.get();
	String id;
	int type;
	Object data;
	
	public CalSeg(){
		
	}
	public CalSeg(Date st,Date ed){
		this.start.setTime(st.getTime());
		this.end.setTime(ed.getTime());
	}
	public CalSeg setStart(long t){
		this.start.setTime(t);
		return this;
	}
	public CalSeg setStart(Date t){
		this.start.setTime(t.getTime());
		return this;
	}
	public CalSeg setStart(Calendar t){
		this.start.setTime(t.getTimeInMillis());
		return this;
	}
	public CalSeg setStart(Cal t){
		this.start.setTime(t.getMS());
		return this;
	}
	public CalSeg setEnd(long t){
		this.end.setTime(t);
		return this;
	}
	public CalSeg setEnd(Date t){
		this.end.setTime(t.getTime());
		return this;
	}
	public CalSeg setEnd(Calendar t){
		this.end.setTime(t.getTimeInMillis());
		return this;
	}
	public CalSeg setEnd(Cal t){
		this.end.setTime(t.getMS());
		return this;
	}
	
	/**
	 * Returns the internal Cal, so calling plus or setTime on it changes this segment.
	 */
	public Cal getStart() {
		return start;
	}

	public Cal getEnd() {
		return end;
	}
		
	public String getId() {
		return id;
	}
	public CalSeg setId(String id) {
		this.id = id;
		return this;
	}
	/**
	 * 格式 yyyy-mm-dd_yyyy-mm-dd
	 * @return String
	 */
	public String getIdShort(){
		// Formats start and end separately with the same pattern and joins them with an
		// underscore.
		return DTM.dateFormat("yyyy-hmm-hdd",this.start.getDateTime())+"_"+DTM.dateFormat("yyyy-hmm-hdd",this.end.getDateTime());
	}
	public String getIdLong(){
		return DTM.dateFormat("yyyy-hmm-hdd_HHH_HMM_HSS",this.start.getDateTime())+"_"+DTM.dateFormat("yyyy-hmm-hdd_HHH_HMM_HSS",this.end.getDateTime());
	}
	
	public int getType() {
		return type;
	}
	public CalSeg setType(int type) {
		this.type = type;
		return this;
	}
	public Object getData() {
		return data;
	}
	public CalSeg setData(Object data) {
		this.data = data;
		return this;
	}
	
	
}
