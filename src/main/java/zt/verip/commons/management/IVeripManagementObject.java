/*
 * Contract for named management objects that report status as text, XML or JSON and accept
 * actions; OK and NOTIMPLE are result codes.
 */
package zt.verip.commons.management;

/**
 * VMO对象
 **/
public interface IVeripManagementObject extends Comparable<IVeripManagementObject> {

	int OK = 0;
	int NOTIMPLE = -1;

	String getDescription();
	String getDisplay();
	String getName();
	void setName(String name);
	String getStatusText();
	String getStatusXML();
	String getStatusJson();
	int execute(String act,Object... args);
	
	String getExecuteDesc();
	
}
