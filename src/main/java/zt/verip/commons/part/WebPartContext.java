/*
 * Declares the parameter map and named attribute store that a web part works with;
 * WebPartCommonConfigParser reads and adds attributes through it.
 */
package zt.verip.commons.part;

import java.util.Map;

public interface WebPartContext {

	public Map<?,?> getParameters();

	public void addAttribute(String name,Object value);

	public Object getAttribute(String name);

	public int i(String name);

	public int i(String name,int dv);

	public long l(String name);

	public long l(String name,long dv);

	public double d(String name);

	public double d(String name,double dv);

	public String g(String name);

	public String g(String name,String dv);
}
