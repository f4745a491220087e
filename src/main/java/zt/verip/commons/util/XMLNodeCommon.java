/*
 * Concrete XMLNode with a no-op parse. The string and file constructors parse through XML and keep
 * the root element. On any failure node stays null, yet the object is still built.
 */
package zt.verip.commons.util;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XMLNodeCommon extends XMLNode{
	private static final long serialVersionUID = 6846467188858954766L;

	public XMLNodeCommon(){
		super();
	}
	
	public XMLNodeCommon(Node node) {
		super(node);
	}
	
	public XMLNodeCommon(String xmlcontent){
		try{
			Document doc = XML.transformXmlToDomFromXML(xmlcontent);
			this.node = doc.getDocumentElement();
		}catch(Throwable ex){}
	}
	
	public XMLNodeCommon(File path){
		try{
			Document doc = XML.transformXMLToDom(path);
			this.node = doc.getDocumentElement();
		}catch(Throwable ex){}
	}

	@Override
	protected void parse() {}
}
