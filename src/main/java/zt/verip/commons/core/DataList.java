/*
 * Extends ArrayList with paging data, total record count, page number and page size, from which
 * the start index and page count are derived. A readonly flag makes the overridden mutators return
 * without changing the list. Static valueOf methods build lists from collections, maps, iterators,
 * enumerations, arrays or comma strings and set the total to the element count. Other helpers
 * slice out a page, join or split text, read element properties through BeanHelper, and reload
 * elements by primary key through reflection.
 */
package zt.verip.commons.core;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import zt.verip.commons.ZT;
import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.util.StringHelper;

/**
 * 这个类被设计得和普通数组一样好用。值得注意的是，因为内建的
 * 分页机制，导致需改分页时和清实例不适用于传统 List接口的常见定议
 */
public class DataList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 2497364458856919312L;

	public DataList(){

	}

	/**
	 * Stores the paging values as given, without checking them against the contents, which start
	 * empty.
	 */
	public DataList(int tr,int p,int ps) {
		this.totalRecord = tr;
		this.page = p;
		this.pageSize = ps;
	}

	/**
	 * Zero means unknown: getTotalRecord then reports the current size instead.
	 */
	private int totalRecord = 0;
	private int page = 1;
	private int pageSize = 10;

	/**
	 * One-based index of the first record on the current page; page 3 with size 10 gives 21.
	 */
	public int getStart(){
		return (page-1)*pageSize+1;
	}

	/**
	 * Ceiling of totalRecord over pageSize with a floor of 1: 25 records at size 10 give 3, and 0
	 * records still give 1. It reads the field, not getTotalRecord, so a filled list whose total
	 * is 0 reports one page.
	 */
	public int getTotalPage(){
		int tp = totalRecord/pageSize;
		if(totalRecord%pageSize > 0)tp ++;
		if(tp < 1)tp = 1;
		return tp;
	}

	/**
	 * @return 取出当前第几页
	 */
	public long getPage() {
		return page;
	}


	public void setPage(int page) {
		this.page = page;
	}


	public long getPageSize() {
		return pageSize;
	}


	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}


	public long getTotalRecord() {
		if(this.totalRecord == 0){
			return this.size();
		}
		return totalRecord;
	}
	/**
	 * Copies one page into a new list whose total is this list's size. A size below 1 becomes 1
	 * and p is clamped to the page range, so 25 items with p 5 and ps 10 give page 3 holding items
	 * 20 to 24. An empty list yields an empty result with the default page 1 and size 10.
	 */
	public DataList<T> getPage(int p,int ps){
		DataList<T> dl = new  DataList<T>();
		int tr = this.size();

		dl.setTotalRecord(tr);
		if(tr <=0) return dl;
		if(ps < 1 )ps =1;
		int tp = tr/ps + (tr % ps ==0?0:1);
		if(tp<1) tp = 1;
		if(p > tp) p = tp;
		if(p < 1) p = 1;
		int st = (p-1)*ps;
		dl.setPage(p);
		dl.setPageSize(ps);
		// Stops at the end of the list or once ps items are copied, so the last page may be short.
		for(int i = st;i>=0 && i < tr && dl.size() < ps;i++){
			dl.add(get(i));
		}
		return dl;
	}

	public void setTotalRecord(int totalRecord) {
		this.totalRecord = totalRecord;
	}



	/**
	 * Neighbouring pages are only stored through the setters; hasNext, hasPre and hasFirst treat
	 * an empty list the same as a missing one.
	 */
	private DataList<T> nextPage = null;
	private DataList<T> prePage= null;
	private DataList<T> firstPage = null;

	public boolean hasNext(){
		return nextPage != null && !nextPage.isEmpty();
	}
	public boolean hasPre(){
		return prePage!=null && !prePage.isEmpty();
	}

	public boolean hasFirst(){
		return firstPage != null && !firstPage.isEmpty();
	}


	public DataList<T> getFirstPage() {
		return firstPage;
	}

	public void setFirstPage(DataList<T> firstPage) {
		this.firstPage = firstPage;
	}

	public DataList<T> getNextPage() {
		return nextPage;
	}

	public void setNextPage(DataList<T> nextPage) {
		this.nextPage = nextPage;
	}



	public DataList<T> getPrePage() {
		return prePage;
	}

	public void setPrePage(DataList<T> prePage) {
		this.prePage = prePage;
	}



	/**
	 * Each valueOf sets totalRecord to the element count, so paging methods see the whole set as
	 * one known total.
	 */
	public static <T> DataList<T> valueOf(Collection<T> c){
		DataList<T> list = new DataList<T>();
		list.addAll(c);
		list.setTotalRecord(list.size());
		return list;

	}

	/**
	 * Drains the enumeration; it is exhausted afterwards.
	 */
	public static <T> DataList<T> valueOf(Enumeration<T> c){
		DataList<T> list = new DataList<T>();
		while (c.hasMoreElements()) {
			T t = c.nextElement();
			list.add(t);
		}
		list.setTotalRecord(list.size());
		return list;

	}
	public static <T> DataList<T> valueOf(Iterator<T> c){
		DataList<T> list = new DataList<T>();
		while (c.hasNext()) {
			T t = c.next();
			list.add(t);
		}
		list.setTotalRecord(list.size());
		return list;

	}


	public static <T> DataList<T> valueOf(Map<?,T> c){
		DataList<T> list = new DataList<T>();
		list.addAll(c.values());
		list.setTotalRecord(list.size());
		return list;

	}

	public static <T> DataList<T> valueKeyOf(Map<T,?> c){
		DataList<T> list = new DataList<T>();
		list.addAll(c.keySet());
		list.setTotalRecord(list.size());
		return list;

	}
	/**
	 * Dispatches on runtime type: a Map gives its values, then Collection, Iterator and
	 * Enumeration are tried. Arrays, primitive ones included, are boxed element by element through
	 * Array.get; a String is cut at commas by String.split, which drops trailing empty pieces.
	 * Null or any other type gives an empty list.
	 */
	public static <T> DataList<T> valueOf(Object arr){
		if(arr != null){
			if(arr instanceof Map) return valueOf((Map)arr);
			if(arr instanceof Collection) return valueOf((Collection)arr);
			if(arr instanceof Iterator) return valueOf((Iterator)arr);
			if(arr instanceof Enumeration) return valueOf((Enumeration)arr);
		}
		DataList<T> list = new DataList<T>();
		if(arr != null){
			if(arr.getClass().isArray()){
				int len = Array.getLength(arr);
				for(int i=0;i<len;i++){
					list.add((T) Array.get(arr, i));
				}
			}else if(arr instanceof String){
				String[] sp = arr.toString().split(",");
				for(String o:sp){
					list.add((T) o);
				}
			}

		}
		list.setTotalRecord(list.size());
		return list;

	}

	/**
	 * When true, the overridden add, addAll, addArray, clear, ensureCapacity, remove, removeRange
	 * and set return at once, with false or null where a value is due.
	 */
	private boolean readonly = false;

	@Override
	public void add(int index, T element) {
		if(this.readonly) return;
		super.add(index, element);
	}

	public boolean add(T e) {
		if(this.readonly) return false;
		return super.add(e);
	}

	public boolean addAll(Collection<? extends T> c) {
		if(this.readonly) return false;
		return super.addAll(c);
	}

	public boolean addAll(int index, Collection<? extends T> c) {
		if(this.readonly) return false;
		return super.addAll(index, c);
	}
	/**
	 * 把数组添加到列表
	 */
	public boolean addArray(T [] a) {
		if(this.readonly) return false;
		if(a!=null){
			for(T t:a){
				super.add(t);
			}
		}
		return true;
	}

	public void clear() {
		if(this.readonly) return ;
		super.clear();
	}

	public void ensureCapacity(int minCapacity) {
		if(this.readonly) return ;
		super.ensureCapacity(minCapacity);
	}

	public T remove(int index) {
		if(this.readonly) return null;
		return super.remove(index);
	}

	public boolean remove(Object o) {
		if(this.readonly) return false;
		return super.remove(o);
	}

	protected void removeRange(int fromIndex, int toIndex) {
		if(this.readonly) return ;
		super.removeRange(fromIndex, toIndex);
	}

	public T set(int index, T element) {
		if(this.readonly) return null;
		return super.set(index, element);
	}

	public boolean isReadonly() {
		return readonly;
	}
	public boolean getReadonly() {
		return readonly;
	}
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	/**
	 * Splits on literal text, not a regex, and keeps empty pieces: "a,,b" gives [a, "", b] and ""
	 * gives [""]. An empty splitter leaves s whole. A null s throws.
	 */
	public static DataList<String> split(String s,String splitter){
		// A null splitter falls back to a comma.
		if(splitter == null) splitter = ",";
		DataList<String> list = new DataList<String>();
		int pos = splitter.length() > 0 ? s.indexOf(splitter) : -1;
		int start = 0;
        while(pos>=0){
        	String sub = s.substring(start,pos);
        	list.add(sub);
        	start = pos + (splitter.length() > 0 ? splitter.length() : 1);
        	pos = s.indexOf(splitter,start);
        }
        // The text after the last splitter, possibly empty, is added too, so n splitters give n+1
        // pieces.
        list.add(s.substring(start));
		return list;

	}

	public static DataList<String> split(String s){
		return split(s, ",");
	}
	/**
	 * Elements are appended by StringBuffer, so a null element appears as the text null; an empty
	 * list gives an empty string.
	 */
	public String join(String splitter){
		if(splitter == null) splitter = ",";
		StringBuffer sb = new StringBuffer();
		boolean appended = false;
		for (T t:this) {
			if(appended ) sb.append(splitter).append(t);
			else sb.append(t);
			appended = true;

		}
		return sb.toString();
	}
	/**
	 * Wraps each element in st and ed, with null wrappers treated as empty: [a, b] with ",", "<",
	 * ">" gives <a>,<b>.
	 */
	public String join(String splitter,String st,String ed){
		StringBuffer sb = new StringBuffer();
		boolean appended = false;
		for (T t:this) {
			if(appended ) sb.append(splitter).append(st==null? "" : st).append(t).append(ed==null?"":ed);
			else sb.append(st==null? "" : st).append(t).append(ed==null?"":ed);
			appended = true;

		}
		return sb.toString();
	}
	/**
	 * Wraps each element in single quotes after passing it through StringHelper.$replace with a
	 * single quote and two single quotes; null elements are treated as empty text first.
	 */
	public String joinsql(){
		StringBuffer sb = new StringBuffer();
		boolean appended = false;
		String st = "'";
		String ed = "'";
		String splitter = ",";
		for (T t:this) {
			String v = t==null?"":t.toString();
			v = StringHelper.$replace(v, "\'", "\'\'");
			if(appended ) sb.append(splitter).append(st==null? "" : st).append(v).append(ed==null?"":ed);
			else sb.append(st==null? "" : st).append(v).append(ed==null?"":ed);
			appended = true;

		}
		return sb.toString();
	}

	public String join(){
		return join(",");
	}


	/**
	 * Collects one property value per element; a failure ends the scan but keeps the values
	 * gathered so far.
	 */
	public <P> DataList<P> filter(String property){
		DataList<P> ts = new DataList<P>();
		try {
			for (T t : this) {
				P p = (P) BeanHelper.getExtObject(property, t);
				ts.add(p);
			}
		} catch (Exception ex){

		}
		return ts;
	}
	/**
	 * Returns the first element whose property equals v, with null matching null; a failed lookup
	 * ends the search with null.
	 */
	public T findBy(String property,Object v){
		try {
			for (T t : this) {
				Object vo = BeanHelper.getExtObject(property, t);
				if(v== null){
					if(vo == null){
						return t;
					}
				}else if(v.equals(vo)){
					return t;
				}
			}
		} catch (Exception ex){

		}
		return null;
	}
	/**
	 * Empty list carrying the same paging values; nc only fixes the element type.
	 */
	public <N> DataList<N> wrapperEmptyNewClass(Class<N> nc){
		DataList<N> l = new DataList<N>();
		l.setTotalRecord(totalRecord);
		l.setPage(page);
		l.setPageSize(pageSize);
		return l;
	}

	public DataList<T> wrapperEmpty(){
		DataList<T> l = new DataList<T>();
		l.setTotalRecord(totalRecord);
		l.setPage(page);
		l.setPageSize(pageSize);
		return l;
	}

	/**
	 * Reads the comma-separated static PK_FIELDS of c, resolves a getter per field through
	 * ZT.getsetname, and finds findByPrimaryKey taking those getters' return types. Each element's
	 * key values are passed to it and the result added; an element whose lookup throws is skipped.
	 * Any failure in the setup or in reading keys becomes a RuntimeException.
	 */
	public DataList<T> wrapperByPK(Class<T> c){
		DataList<T> l = new DataList<T>();
		l.setTotalRecord(totalRecord);
		l.setPage(page);
		l.setPageSize(pageSize);
		try {
			String[] fs = BeanHelper.getStaticString(c, "PK_FIELDS").split(",");
			Class[] pkcs = new Class[fs.length];
			Method[] pkms = new Method[fs.length];
			int i=0;
			for(String s:fs){
				pkms[i] = c.getMethod("get"+ZT.getsetname(s));
				pkcs[i] = pkms[i].getReturnType();
				i++;
			}
			Method m =  c.getMethod("findByPrimaryKey",pkcs);
			for (T t: this) {
				Object[] args = new Object[fs.length];
				for(i=0;i<fs.length;i++){
					args[i] = pkms[i].invoke(t);
				}
				T o = t;
				try {
					o = (T) m.invoke(c, args);
					l.add(o);
				} catch (Throwable tx) {
				}

			}
			return l;
		} catch (Throwable tx) {
			throw new RuntimeException("ErrorWrapperByPK", tx);
		}

	}
	/**
	 * An empty list is returned itself, not a copy; otherwise the first element's runtime class is
	 * used for every element.
	 */
	public DataList<T> wrapperByPK(){
		if(size() <= 0) return this;
		return wrapperByPK((Class<T>) this.get(0).getClass());
	}
	/**
	 * Like filter, but any failure is rethrown as a RuntimeException instead of returning a
	 * partial list.
	 */
	public <N> DataList<N> getPropertyList(String pname){
		DataList<N> d = new DataList<N>();
		try {
			for (T t : this) {
				N n = (N) BeanHelper.getExtObject(pname, t);
				d.add(n);
			}
			return d;
		} catch (Throwable tx) {
			throw new RuntimeException("Error Find Property list!",tx);
		}

	}
	/**
	 * Chaining form of add; under readonly nothing is added and this is still returned.
	 */
	public DataList<T> append(T o){
		try {
			this.add(o);
		} catch (Throwable tx) {
		}
		return this;
	}
	public DataList<T> appendArray(T[] o){
		try {
			this.addArray(o);
		} catch (Throwable tx) {
		}
		return this;
	}


	/**
	 * Drops duplicates and the list order.
	 */
	public HashSet<T> asHashSet(){
		HashSet<T> sts = new HashSet<T>();
		sts.addAll(this);
		return sts;
	}
	public Finder<T> finder() {
		return Finder.ofc(this);
	}
}
