package zt.verip.commons.http;

import zt.verip.commons.cache.MOCacheFactory;

/**
 * the http access manager
 */
public final class HTTPContextManager
{

	private HTTPContextManager()
	{}

	/**
	 * get the cache context
	 * 
	 * @param key
	 * @return
	 */
	public static HTTPContext getContext(String key)
	{
		try
		{
			return (HTTPContext) MOCacheFactory.getInstance()
																					.getCache("blockedhttpcontext")
																					.getObject(key);
		} catch (Throwable tx)
		{
		}
		return null;
	}

	/**
	 * get the cache context by host and port
	 * 
	 * @param host
	 * @param port
	 * @return
	 */
	public static HTTPContext getContext(String host, int port)
	{
		return getContext(host + ":" + port);
	}

	/**
	 * get the cache context by prefix, host and port
	 * 
	 * @param prefix
	 * @param host
	 * @param port
	 * @return
	 */
	public static HTTPContext getContext(String prefix, String host, int port)
	{
		return getContext(prefix + ":" + host + ":" + port);
	}
}
