/*
 * Row contract for XMLDataTable: key, parent id, XML text and ordering.
 */
package zt.verip.commons.xmldatabase;

public interface XMLNodeEntity extends Cloneable, Comparable<XMLNodeEntity> {
	public Object getKey();

	public Object getPid();

	public String getXMLString();

	public String getXMLString(String tabs);

}
