package zt.verip.commons.webservice;

/**
 * A simple-typed property of a bean in a WSDL: its name and XML Schema type name.
 */
public class ObjectSimpleProperty {

	private String name;
	private String type;

	public ObjectSimpleProperty(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
