package zt.verip.commons.http;

import zt.verip.commons.annotation.MOReader;
import zt.verip.commons.cache.MOCacheReader;

/**
 * the cache reader for the http context
 */
@MOReader (name = "blockedhttpcontext", LRC = true)
public class HTTPContextReader implements MOCacheReader
{

	@Override
	public Object read(String key)
	{
		return new BlockedHttpContext();
	}
}
