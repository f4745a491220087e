/*
 * Holds one configuration property with name, value, display name, description, type, width and
 * height. It is read from an XML node and written back as XML by toString. The node constructor
 * parses straight away; the no-arg one leaves every field null until the setters fill it.
 */
package zt.verip.commons.config;

import org.w3c.dom.Node;

import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

public class PropertiesNode extends XMLNode  {
	
	private static final long serialVersionUID = -5821440959838253276L;
	
	private String name = null;
	private String propValue = null;
	private String showName = null;
	private String desc = null;
	private String type = null;
	private String width = null;
	private String height = null;
	
	public PropertiesNode(Node node) {
		super(node);
		parse();
	}
	
	public PropertiesNode() {
		super(null);
	}
	
	/**
	 * Each field reads the node selected by its XML name: propValue reads "value", showName reads
	 * "show-name" and desc reads "description". toString writes the same names, so renaming a tag
	 * means changing both methods.
	 */
	protected void parse() {
		if ( node == null ) {
			return;
		}
		name = getValue(selectSingleNode("name"));
		propValue = getValue(selectSingleNode("value"));
		showName = getValue(selectSingleNode("show-name"));
		desc = getValue(selectSingleNode("description"));
		type = getValue(selectSingleNode("type"));
		width = getValue(selectSingleNode("width"));
		height = getValue(selectSingleNode("height"));
	}
	
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append(XML.assembleXML(name, "name", 2));
		// Only value and description go through assembleXMLCDATE; the other fields use
		// assembleXML. The whole set is wrapped in a property element.
		ret.append(XML.assembleXMLCDATE(propValue, "value", 2));
		ret.append(XML.assembleXML(showName, "show-name", 2));
		ret.append(XML.assembleXMLCDATE(desc, "description", 2));
		ret.append(XML.assembleXML(type, "type", 2));
		ret.append(XML.assembleXML(width, "width", 2));
		ret.append(XML.assembleXML(height, "height", 2));
		return XML.assembleXML(ret.toString(), "property", 1);
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShowName() {
		return showName;
	}
	public void setShowName(String showName) {
		this.showName = showName;
	}
	public String getPropValue() {
		return propValue;
	}
	public void setPropValue(String propValue) {
		this.propValue = propValue;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
}
