/*
 * Sample class marked @WSEndPoint whose @WSService methods return int, long[], byte[], String,
 * String[], List and Map, with int and bean arguments. Where the return is an array, List or Map,
 * the annotation's result names the element class. GetTestBeans and GetMapped return empty
 * collections whatever they are given.
 */
package zt.verip.commons.webservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zt.verip.commons.annotation.WSEndPoint;
import zt.verip.commons.annotation.WSService;

@WSEndPoint
public class TestWebService {
	@WSService
	public int add(int a, int b) {
		return a + b;
	}

	@WSService(result = long.class)
	public long[] addLong(int a, int b) {
		// Widening the int sum to long happens before the array is built, so a+b still overflows
		// as int first.
		return new long[] {a + b};
	}
	
	@WSService
	public byte[] GetBytes(int a, int b) {
		// The casts keep the low 8 bits of each argument, e.g. a=300 becomes 44 and b=-1 becomes
		// -1.
		return new byte[] {(byte) a, (byte) b};
	}	

	@WSService
	public String[] getName(int a, int b) {
		return new String[] {"" + (a + b)};
	}

	@WSService
	public String getString(int a, int b) {
		return "" + (a + b);
	}

	/**
	 * result names Integer as the element class of the returned List.
	 */
	@WSService(result = Integer.class)
	public List<Integer> GetList(int a, int b) {
		List<Integer> l = new ArrayList<Integer>();
		l.add(a);
		l.add(b);
		
		return l;
	}

	@WSService(result = TestBean.class)
	public List<TestBean> GetTestBeans(TestBean pm) { 
		List<TestBean> l = new ArrayList<TestBean>();
		
		return l;
	}
	
	@WSService(result = TestBean.class)
	public Map<String, TestBean> GetMapped(Date date) { 
		Map<String, TestBean> l = new HashMap<String, TestBean>();
		 
		return l;
	}

}
