/*
 * Key-value data that templates read while rendering, backed by one HashMap. get returns null for
 * a missing key, and the typed get casts the stored value to the requested class.
 */
package zt.verip.commons.template;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import zt.verip.commons.VeripContext;

public class TMLContext implements VeripContext {
	
	protected HashMap<String,Object> datas = null;
	
	public TMLContext(){
		this.datas = new HashMap<String,Object>();
	}
	
	/**
	 * Keeps the given map itself, so later changes to that map show through get. getPageHTML
	 * relies on this.
	 */
	public TMLContext(HashMap<String,Object> datas){
		this.datas = datas;
		if(datas == null){
			this.datas = new HashMap<String,Object>();
		}
	}
	
	public Object get(String key){
		return datas.get(key);
	}

	public void add(String key, Object o) {
		datas.put(key, o);
	}
	
	public void add(Map<String,?> dts){
		datas.putAll(dts);
	}
	public void clear(){
		datas.clear();
	}
	
	public <T> T get(String key,Class<T> c){
		Object o = get(key);
		if(o != null){
			return c.cast(o);
		}
		return null;
	}
	
	public Set<String> keyset(){
		return datas.keySet();
	}
	public Collection<Object> values(){
		return datas.values();
	}
	
	public HashMap<String, Object> getDatas() {
		return datas;
	}

	public void setDatas(HashMap<String, Object> datas) {
		this.datas = datas;
	}
}
