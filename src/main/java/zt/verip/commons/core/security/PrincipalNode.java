/*
 * Holds one principal of a grant, a class name and a principal name, read from a principal XML
 * element or set directly. The display methods turn the policy parser's wildcard and replace
 * markers into policy syntax, and getPolicyText joins them into one principal clause for
 * GrantNode.
 */
package zt.verip.commons.core.security;

import org.w3c.dom.Node;

import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

public class PrincipalNode extends XMLNode {
	public static final String WILDCARD_CLASS = "WILDCARD_PRINCIPAL_CLASS";
	public static final String WILDCARD_NAME = "WILDCARD_PRINCIPAL_NAME";
	public static final String REPLACE_NAME = "PolicyParser.REPLACE_NAME";
	private static final long serialVersionUID = -8941527718375382620L;
	private String clz;
	private String name;

	public PrincipalNode() {

	}

	public PrincipalNode(Node n) {
		super(n);
		this.parse();
	}

	@Override
	protected void parse() {
		if (node == null)
			return;
		this.clz = this.getAttribute("clz");
		this.name = this.getAttribute("name");
	}

	public String getDisplayClass() {
		// clz must be set; the wildcard marker prints as * and the replace marker as an empty
		// class.
		if (clz.equals(WILDCARD_CLASS))
			return "*";
		else if (clz.equals(REPLACE_NAME)) {
			return "";
		} else
			return clz;
	}

	public String getDisplayName() {
		return this.getDisplayName(false);
	}

	public String getDisplayName(boolean addQuote) {
		// name must be set; a wildcard name stays an unquoted * even when addQuote is true.
		if (name.equals(WILDCARD_NAME))
			return "*";
		if(addQuote){
			return "\""+name+"\"";
		}
		return name;
	}

	public String getClz() {
		return clz;
	}

	public void setClz(String clz) {
		this.clz = clz;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getPolicyText(){
		// Class a.B with name x gives     principal a.B "x"; no separator is added here, since
		// GrantNode supplies the commas.
		return "    principal "+this.getDisplayClass()+" "+this.getDisplayName(true)+"";
	}

	@Override
	public String getXMLTextString() {
		String s = "<principal";
		s += XML.p("name", name);
		s += XML.p("clz", clz);
		s += "/>\r\n";
		return s;
	}

}
