/*
 * Keeps cookies as name/value pairs between URL connections. readContext copies the name=value
 * part of each Set-Cookie response header into the shared map, and setContext joins the stored
 * pairs into one Cookie request header. So readContext goes after a response is read, and
 * setContext before a later request is sent.
 */
package zt.verip.commons.http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * the cache context for the http access
 */
public class HTTPContext
{

	/**
	 * Keyed by cookie name, so a repeated name overwrites its earlier value.
	 */
	HashMap<String, String>		cks					= new HashMap<String, String>();

	/**
	 * set the cookie for the connection
	 * 
	 * @param conn
	 */
	public void setContext(java.net.URLConnection conn)
	{
		try
		{
			String cookie = "";
			Set<String> ks = cks.keySet();
			for (String k : ks)
			{
				String kv = k + "=" + cks.get(k);
				// Pairs are joined with "; " in HashMap order, e.g. a=1 and b=2 give "a=1; b=2".
				if ("".equals(cookie))
				{
					cookie = kv;
				} else
				{
					cookie = cookie + "; " + kv;
				}
			}
			// An empty map sets no Cookie header.
			if ((cookie != null) && !"".equals(cookie))
			{
				conn.setRequestProperty("Cookie", cookie);
			}
		} catch (Exception ex)
		{
		}
	}

	/**
	 * read the cookie from the connection
	 * 
	 * @param conn
	 */
	public void readContext(java.net.URLConnection conn)
	{
		try
		{
			Map<String, List<String>> hds = conn.getHeaderFields();
			if (hds != null)
			{
				if (hds.containsKey("Set-Cookie"))
				{
					List<String> sc = hds.get("Set-Cookie");
					if (sc != null)
					{
						for (String ck : sc)
						{
							try
							{
								String[] its = ck.split(";");
								// The limit 2 keeps any '=' in the value, so "id=a=b; Path=/"
								// stores id -> "a=b"; a header without '=' fails here and only
								// that header is skipped.
								String[] kv = its[0].split("=", 2);
								cks.put(kv[0], kv[1]);
							} catch (Exception ex)
							{
							}
						}
					}
				}
			}
		} catch (Exception ex)
		{
		}
	}
}
