/*
 * Base for named caches: holds the cache key, the reader that loads missing values and the reader
 * config, and leaves storage to subclasses.
 */
package zt.verip.commons.cache;

import java.io.Serializable;

public abstract class MOCache implements Serializable{
	private static final long serialVersionUID = 8072451626178996894L;
	private String key;
	protected MOCacheReader reader = null;
	protected MOReaderConfig config=null;
	public MOCache(String key) {
		this.key = key;
	}
	public MOCache(String key, MOCacheReader reader) {
		this.key = key;
		this.reader = reader;
	}
	public MOCache(String key, MOCacheReader reader,MOReaderConfig config) {
		this.key = key;
		this.reader = reader;
		this.config=config;
	}
	public String getKey() {
		return key;
	}
	public abstract boolean hasObject(String key);

	public abstract void addObject(String key, Object o);

	public abstract void deleteObject(String key);

	public abstract Object findObject(String okey);

	public abstract <T> T getObject(String okey);

	public abstract void clearObjects();

	public abstract int  getSize();
	
	/**
	 * Asks the factory for the reader and config registered under this cache's key only while no
	 * reader is set; config is replaced along with the reader, so a reader given at construction
	 * keeps its own config.
	 */
	public MOCacheReader getReader() {
		if (reader == null){
			reader=MOCacheFactory.getInstance().getReader(key);
			config=MOCacheFactory.getInstance().getReaderConfig(key);
		}
		return reader;
	}
}
