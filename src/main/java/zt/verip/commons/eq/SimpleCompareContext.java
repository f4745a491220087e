/*
 * Collects named values in a map and hands that map to a TMLContext. formatTMLData renders a
 * template against that context into the string that SimpleCompare.test(ctx) compares.
 */
package zt.verip.commons.eq;

import java.util.HashMap;

import zt.verip.commons.template.TMLContext;
import zt.verip.commons.template.TMLParser;
import zt.verip.commons.template.TMLTemplate;

public class SimpleCompareContext
{
	protected HashMap<String, Object> datas = null;
	public TMLContext tmlctx;
	
	public SimpleCompareContext()
	{
		datas = new HashMap<String, Object>();
		tmlctx = new TMLContext(datas);
	}
	
	/**
	 * A null map is replaced by a new empty one, so addData and addAll always have a map to write
	 * to.
	 */
	public SimpleCompareContext(HashMap<String, Object> d)
	{
		this.datas = d;
		if (d == null)
		{
			this.datas = new HashMap<String, Object>();
		}
		tmlctx = new TMLContext(datas);
	}
	
	public String formatTMLData(String ds)
	{
		return formatTMLData(TMLParser.parse(ds));
	}
	
	public String formatTMLData(TMLTemplate t)
	{
		return t.genContent(tmlctx);
	}
	
	public SimpleCompareContext addData(String k, Object v)
	{
		datas.put(k, v);
		return this;
	}
	
	public SimpleCompareContext addAll(HashMap<String, Object> d)
	{
		datas.putAll(d);
		return this;
	}
	
}
