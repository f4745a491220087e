/*
 * Builds a JavaScript object literal from name/value pairs, which are added by hand or read by
 * reflection from an object's public no-argument get/is methods. Pairs keep insertion order, and
 * adding an existing name replaces its value in place. Rendering joins each Pair's getJSString
 * inside braces. When a variable name is set, the literal is wrapped in a var statement.
 */
package zt.verip.commons.json;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * 可将javaobject，JSONObject,其他数据转化为JSON，打印出来为一段js数据<br>
 * var a = {"id":0}<br>
 * 可用成对的名、值表来构造JSONthere 名、值可以为任意类型数据<br>
 * <pre>
 *	Test t = new Test();
 *	JSON j = new JSON();
 * 	j.setObject(t);
 * 	System.out.println(j);	
 *</pre>
 * */
public final class JSON{
	/**
	 * Variable name for the var wrapper; null or empty yields a bare literal.
	 */
	private String var = null;
	/**
	 * Insertion-ordered pairs; names stay unique because add updates an existing name instead of
	 * appending it.
	 */
	private List<Pair> pairs = new ArrayList<Pair>();
	/**
	 *  创建一个JSONObject对象
	 * */
	public JSON(){}
	/**
	 *  创建一个JSON对象，含变量定义,如 var a = json
	 * */
	public JSON(String var){this.var = var;}
	/**
	 * 根据 o(getXXX(),isXXX()) 自动添加属性名与值
	 * */
	public void setObject(Object o,String ...fields) throws Exception{
		if(o == null)return;
		HashSet<String> fs = new HashSet<String>();
		if(fields!=null) for(String s:fields)fs.add(s);
		Class c = o.getClass();
		Method[] ms = c.getMethods();
		for(Method m:ms){
			String n = m.getName();
			// Accepts any public no-argument get/is method with a result; getClass passes this
			// test, so the name class is skipped below.
			if((n.startsWith("get")||n.startsWith("is"))
				&&m.getParameterTypes().length==0
				&&m.getReturnType()!=void.class
				&&m.getReturnType()!=Void.class){
				
				// The length checks leave a bare get or is unchanged; e.g. getPrice becomes Price,
				// then price, and isOk becomes ok.
				if(n.startsWith("get")&&n.length()>=4)n = n.substring(3);
				else if(n.startsWith("is")&&n.length()>=3)n = n.substring(2);
				
				n = n.substring(0,1).toLowerCase() + n.substring(1);
				
				// An empty field list selects every property; otherwise names are matched after
				// the first letter is lowercased.
				if((fs.size()==0||fs.contains(n))
					&&!"class".equals(n)){
					Object v = m.invoke(o);
					add(n,v);
				}
			}
		}
	}

	/**
	 * 同 setObject，非基本类型的值递归转为JSON，最多 maxlevel 层
	 * */
	public void setObjectASJSon(Object o,int maxlevel,String ...fields)throws Exception{
		if(o == null)return;
		HashSet<String> fs = new HashSet<String>();
		if(fields!=null) for(String s:fields)fs.add(s);
		Class c = o.getClass();
		Method[] ms = c.getMethods();
		for(Method m:ms){
			String n = m.getName();
			if((n.startsWith("get")||n.startsWith("is"))
				&&m.getParameterTypes().length==0
				&&m.getReturnType()!=void.class
				&&m.getReturnType()!=Void.class){
				
				if(n.startsWith("get")&&n.length()>=4)n = n.substring(3);
				else if(n.startsWith("is")&&n.length()>=3)n = n.substring(2);
				
				n = n.substring(0,1).toLowerCase() + n.substring(1);
				
				if((fs.size()==0||fs.contains(n))
					&&!"class".equals(n)){
					Object v = m.invoke(o);
					// Non-basic values become nested JSON while maxlevel is above 0; with maxlevel
					// 1, a child is nested once and its own non-basic values are added raw. The
					// field filter is not passed down, so children include all their properties.
					if(!Pair.isBasic(v)&&maxlevel>0){
						JSON j = new JSON();
						j.setObjectASJSon(v, maxlevel-1);
						add(n,j);
					}
					else add(n,v);
				}
			}
		}
		
	}
	
	/**
	 * 添加属性值对,值可以为JSONObject或JSONThere
	 * */
	public void add(String name,Object data){
		int i = indexOf(name);
		if(i<0){
			Pair p = new Pair(name,data);pairs.add(p);
		}else{
			Pair p = pairs.get(i); p.setValue(data);
		}
	}
	
	/**
	 * Linear scan returning the first match or -1; a null name throws NullPointerException on
	 * equals.
	 */
	private int indexOf(String name){
		int j = -1;
		for(int i = 0;i<pairs.size();i++) if(name.equals(pairs.get(i).getName())){j=i; break;} 
		return j;
	}
	
	/**
	 * 如有，应移去名
	 * */
	public void remove(String name){
		int j = indexOf(name);
		if(j>=0)pairs.remove(j);
	}
	/**
	 * 清除所有属性值对
	 * */
	public void clear(){pairs.clear();}
	/**
	 *  返回JSONThere对应的JS数据
	 * */
	public String toString(){
		// An empty var is treated like null and gives the bare literal.
		if(var!=null&&!"".equals(var))return toString(var);
		return tojs();
	}
	/**
	 *  返回对应的JS数据，如{a:1,b:2}
	 * */
	 public String tojs(){
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		int len = pairs.size();
		for(int i = 0;i<pairs.size();i++){
			Pair p = pairs.get(i);
			sb.append(p.getJSString());
			// Comma after every pair but the last; no pairs gives {}.
			if(i!=len-1)sb.append(",");
		}
		sb.append("}");
		return sb.toString();
	}
	 /**
	  * 返回变量定义,如 var name={a:1,b:2}
	  * */
	public String toString(String name){
		StringBuffer sb = new StringBuffer();
		sb.append("var ").append(name).append(" = ").append(tojs()).append(";");
		return sb.toString();
	}
	
	/**
	 * Exposes the rendered text as a getter, so setObject on a JSON picks it up as property
	 * string.
	 */
	public String getString(){
		return toString();
	}
	public String getVar() {return var;}
	public void setVar(String var) {this.var = var;}
	
	/**
	 * Test JSON
	 * */
	public static void main(String ...args)throws Exception{
		Test t = new Test();
		JSON j = new JSON();
		j.setObject(t);
		System.out.println(j);	
	}
	
	static class Test{
		private String id = "h";private Date date = new Date();
		private long key = 1;private double price = 10;
		public String getId() {return id;}
		public void setId(String id) {this.id = id;}
		public Date getDate() {return date;}
		public void setDate(Date date) {this.date = date;}
		public long getKey() {return key;}
		public void setKey(long key) {this.key = key;}
		public double getPrice() {return price;}
		public void setPrice(double price) {this.price = price;}
	}
}
