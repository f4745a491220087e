/*
 * Declares boolean tests on two objects, on nothing or on a SimpleCompareContext, plus an XML
 * string.
 */
package zt.verip.commons.eq;

public interface ISCompare {
	public boolean test(Object source, Object target);

	public boolean test();

	public boolean test(SimpleCompareContext ctx);
	
	public String getXML();
}
