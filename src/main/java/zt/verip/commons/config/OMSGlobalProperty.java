/*
 * One name/value setting for OMSGlobalConfig. It is built in code or from an XML element's
 * attributes, and written back as one self-closing element.
 */
package zt.verip.commons.config;

import org.w3c.dom.Node;

/**
 * OMS全局配置参数对象类
 */
public final class OMSGlobalProperty extends XMLGlobalConfigSupport {
	
	String name;
	String value;
	
	public OMSGlobalProperty() {
		
	}
	
	public OMSGlobalProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public OMSGlobalProperty(Node node) {
		super(node);
		parse();
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	protected void parse() {
		if ( node == null ) {
			return;
		}
		// Both attributes are trimmed; a missing one leaves its field null.
		name = getProperty("name");
		value = getProperty("value");
	}

	/**
	 * For name "a", value "b" and a tab, this gives the tab, then <omsproperty name="a"
	 * value="b"/>, then CRLF.
	 */
	public String toXMLString(String tab) {
		if ( name == null || value == null )
			return "";
		return new StringBuilder()
			.append(tab)
			.append("<").append(OMSGlobalConfig.PROPERTY_TAG).append(prop("name", name))
			.append(prop("value", value))
			.append("/>").append("\r\n")
			.toString();
	}
	
}
