/*
 * Plain cache with no eviction: values live in a synchronized LinkedHashMap in insertion order and
 * stay until they are deleted or cleared. Misses are loaded once through the reader under lock.
 */
package zt.verip.commons.cache;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MOMapCache  extends MOCache{
	private static final long serialVersionUID = 8324248179666997133L;
	Object lock=new Object[0];// an empty array serializes, a plain Object does not
	Map<String,Object> datas=Collections.synchronizedMap(new LinkedHashMap<String,Object>());
	public MOMapCache(String key){
		super(key);
	}
	public MOMapCache(String key,MOCacheReader r){
		super(key,r);
	}
	@Override
	public boolean hasObject(String key) {
		 return datas.containsKey(key);
	}
	@Override
	public Object findObject(String okey) {
		return datas.get(okey);
	}
	@Override
	public void addObject(String key, Object o) {
		synchronized(lock){
			datas.put(key, o);
		}
		
	}
	@Override
	public void deleteObject(String key) {
		synchronized(lock){
			datas.remove(key);
		}
		
	}
	@Override
	public void clearObjects() {
		synchronized(lock){
			datas.clear();
		}	
	}
	@Override
	public <T> T getObject(String okey) {
		// The second check under lock keeps concurrent misses on one key to a single read;
		// exceptions and null results leave the key absent, so a later call tries again.
		if(!datas.containsKey(okey)){
			synchronized(lock){
				if(!datas.containsKey(okey)){
					try{
						getReader();
						if(reader!=null){
							try{
								Object o=reader.read(okey);
								if(o!=null){
									datas.put(okey, o);
								}
							}catch(Exception ex){}
						}
					}catch(Exception ex){}
				}
			}
		}
		return (T)datas.get(okey);
	}
	@Override
	public int getSize() {
		return datas.size();
	}
}
