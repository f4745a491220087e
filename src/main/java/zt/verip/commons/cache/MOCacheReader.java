/*
 * Loader that a cache calls on a miss with the requested key; a null result stores nothing.
 */
package zt.verip.commons.cache;

public interface MOCacheReader {
	public Object read(String key);
}
