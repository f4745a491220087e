/*
 * Contract for a string-keyed object store with bulk add, key and value views, clearing, and typed
 * lookup.
 */
package zt.verip.commons;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface VeripContext
{
	public void add( String key, Object o );

	public void add( Map<String, ?> items );

	public Set<String> keyset();

	public void clear();

	public Collection<Object> values();

	public Object get( String key );

	public <T> T get( String key, Class<T> type );

}
