/*
 * Pairs a host with a numeric service value, optionally parsed from "host:service" text.
 */
package zt.verip.commons.core;

import zt.verip.commons.ZT;

public class HostService
{
	String host;
	int service;
	public HostService()
	{
		
	}
	public HostService(String host, int service)
	{
		this.host = host;
		this.service = service;
	}
	/**
	 * Splits at the last ':', so "db:5432" gives host "db" and 5432. With no ':', or only one at
	 * index 0, the whole string is the host. Errors are ignored.
	 */
	public HostService(String ip_s)
	{
		try
		{
			// 127.0.0.1:789
			int pos = ip_s.lastIndexOf(':');
			if(pos > 0)
			{
				host      = ip_s.substring(0, pos);
				service   = ZT.parseInt(ip_s.substring(pos + 1));
			}
			else
			{
				host = ip_s;
			}
		}
		catch(Throwable tx)
		{}
	}
	public String getHost()
	{
		return host;
	}
	public HostService setHost(String h)
	{
		host = h;
		return this;
	}
	public int getService()
	{
		return service;
	}
	public HostService setService(int service)
	{
		this.service = service;
		return this;
	}
}
