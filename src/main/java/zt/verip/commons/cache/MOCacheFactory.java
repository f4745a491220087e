/*
 * Single shared registry that maps a name to a cache, a reader and a reader config. Readers and
 * configs must be registered before the first getCache for a name, since the cache type is chosen
 * then and each cache is made only once. The static clear methods empty caches by name and ignore
 * failures.
 */
package zt.verip.commons.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MOCacheFactory {
	private MOCacheFactory(){
		
	}
	private static volatile MOCacheFactory instance=null;
	public static MOCacheFactory getInstance(){
		
		// Double-checked locking; the volatile field makes the built instance visible to other
		// threads.
		if(instance==null){
			synchronized(MOCacheFactory.class){
				if(instance==null){
					instance=new MOCacheFactory();
				}
			}
		}
		return instance;
	}
	protected Map<String,MOCache> caches=Collections.synchronizedMap(new HashMap<String,MOCache>());
	protected Map<String,MOCacheReader> readers=Collections.synchronizedMap(new HashMap<String,MOCacheReader>());
	protected Map<String,MOReaderConfig> readerconfigs=Collections.synchronizedMap(new HashMap<String,MOReaderConfig>());
	public void addReaderConfig(String key,MOReaderConfig r){
		synchronized(readerconfigs){
			readerconfigs.put(key, r);
		}
	}
	public MOReaderConfig getReaderConfig(String key){
		return readerconfigs.get(key);
	}
	public void addReader(String key,MOCacheReader r){
		synchronized(readers){
			readers.put(key, r);
		}
	}
	protected MOCacheReader getReader(String key){
		return readers.get(key);
	}
	public static void clearCache(String key) {
		try {
			// For an unknown name getCache makes an empty cache, so clearing it leaves a new entry
			// in the registry.
			MOCache c = getInstance().getCache(key);
			c.clearObjects();
		} catch (Throwable t) {
		}
	}
	public static void clear(String... ks) {
		try {
			for(String k:ks){
				clearCache(k);
			}
		} catch (Throwable t) {
		}
	}
	public static void clearAll(){
		// Copies the names first, so clearing does not iterate the live map.
		clear(getInstance().caches.keySet().toArray(new String[0]));
	}
	public MOCache getCache(String key) {
		if (!caches.containsKey(key)) {
			synchronized (this) {
				if (!caches.containsKey(key)) {
					MOCache cache = null;
					MOReaderConfig r=readerconfigs.get(key);
					// A config with lrc set gives an evicting LRCDataMap; anything else, including
					// no config at all, gives a plain MOMapCache that gets no config.
					if(r!=null && r.isLrc()){
						if (readers.containsKey(key)) {
							cache = new LRCDataMap(key,readers.get(key),r);
						} else {
							cache = new LRCDataMap(key);
						}
					}else{
						// Without a reader registered at this point, the cache looks one up on its
						// first miss.
						if (readers.containsKey(key)) {
							cache = new MOMapCache(key, readers.get(key));
						} else {
							cache = new MOMapCache(key);
						}
					}
					caches.put(key, cache);
				}
			}
		}
		return caches.get(key);
	}
}
