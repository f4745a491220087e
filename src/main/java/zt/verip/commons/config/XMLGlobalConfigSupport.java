/*
 * Base for settings objects built from a DOM node. Subclasses such as OMSGlobalProperty store the
 * node and call parse, which reads it through the lookup helpers here. Overloads without a node
 * argument use the stored node, and each lookup returns null or an empty list when its node is
 * null.
 */
package zt.verip.commons.config;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zt.verip.commons.util.XML;

public abstract class XMLGlobalConfigSupport {
	
	protected Node node;
	
	public XMLGlobalConfigSupport() {
		node = null;
	}
	
	public XMLGlobalConfigSupport(Node node) {
		this.node = node;
	}
	
	/**
	 * 继承类进行数据分析
	 */
	protected abstract void parse();
	
	protected String getNodeValue() {
		return getNodeValue(node);
	}
	
	protected String getNodeValue(Node n) {
		if ( n != null ) {
			return n.getTextContent();
		}
		return null;
	}
	
	/**
	 * Matching is exact and case-sensitive, on direct children only, in document order. The list
	 * is empty, never null, when nothing matches.
	 */
	protected List<Node> getChildNodes(Node nn, String tagName) {
		List<Node> list = new ArrayList<Node>();
		if ( nn != null ) {
			NodeList nl = nn.getChildNodes();
			for ( int i=0; i<nl.getLength(); i++ ) {
				Node n = nl.item(i);
				if ( n != null && n.getNodeName() != null && n.getNodeName().equals(tagName) ) {
					list.add(n);
				}
			}
		}
		return list;
	}
	
	protected List<Node> getChildNodes(String tagName) {
		return getChildNodes(node, tagName);
	}
	
	/**
	 * Uses the same matching as getChildNodes but returns only the first match, or null.
	 */
	protected Node getNode(Node parent, String tagName) {
		if ( parent != null ) {
			NodeList nl = parent.getChildNodes();
			for ( int i=0; i<nl.getLength(); i++ ) {
				Node n = nl.item(i);
				if ( n != null && n.getNodeName() != null && n.getNodeName().equals(tagName) ) {
					return n;
				}
			}
		}
		return null;
	}
	
	protected Node getNode(String tagName) {
		return getNode(node, tagName);
	}
	
	protected String getProperty(String name) {
		return getProperty(node, name);
	}
	
	protected String getProperty(Node nn, String name) {
		if ( nn == null ) {
			return null;
		}
		// Attribute values are trimmed, so name=" a " reads as "a".
		Node n = nn.getAttributes().getNamedItem(name);
		if ( n != null ) {
			String s = n.getNodeValue();
			return s==null?null:s.trim();
		}
		return null;
	}
	
	/**
	 * Returns "" when name or value is null or empty. For example, prop("name", "a") gives `
	 * name="a"`, with a leading space. The value is escaped as XML.es does.
	 */
	public static String prop(String name, String value) {
		if ( name == null || "".equals(name)
				|| value == null || "".equals(value) ) {
			return "";
		}
		return " " + name + "=\"" + XML.es(value) + "\"";
	}
	
}
