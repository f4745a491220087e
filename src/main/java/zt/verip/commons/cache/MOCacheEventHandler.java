/*
 * Handles cache events by name: both event types carry the cache name under "cache", and a delete
 * also carries the entry key under "key".
 */
package zt.verip.commons.cache;

import zt.verip.commons.annotation.Events;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventHandler;

@Events(events={MOCacheEventHandler.CACHE_CLEAR,MOCacheEventHandler.CACHE_OBJ_DELETE})
public class MOCacheEventHandler  implements EventHandler {
	public static final String CACHE_CLEAR="mocacheclear";//缓存清空事件
	public static final String CACHE_OBJ_DELETE="mocacheobjectdelete";//缓存对象删除事件
	@Override
	public void processEvent(Event evt) {
		try{
			String key=evt.getStringData("key");
			String cache=evt.getStringData("cache");
			if(CACHE_CLEAR.equals(evt.getEventType())){
				MOCacheFactory.clearCache(cache);
			}else if(CACHE_OBJ_DELETE.equals(evt.getEventType())){
				// getCache creates an empty cache if none exists under this name; any failure is
				// ignored.
				MOCacheFactory.getInstance().getCache(cache).deleteObject(key);
			}
		}catch(Exception ex){}
	}
}
