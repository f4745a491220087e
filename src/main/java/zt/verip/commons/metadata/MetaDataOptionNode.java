/*
 * Represents one selectable option of a metadata type as a data value plus display text, built
 * from a MetaDataOption annotation or a metadataoption XML element and serialized back to that
 * element. MetaDataType keeps a list of these and appends each one's XML inside its own element.
 */
package zt.verip.commons.metadata;

import org.w3c.dom.Node;

import zt.verip.commons.annotation.MetaDataOption;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

/**
 * メタデータ記述.
 */
public class MetaDataOptionNode extends XMLNode {

	private static final long serialVersionUID = -5748922834445211969L;

	private String				data;
	private String				text;

	public MetaDataOptionNode() {
		super();
	}
	
	/**
	 * Parses at once, so the fields reflect the node's attributes as soon as construction ends.
	 */
	public MetaDataOptionNode(Node n) {
		super(n);
		parse();
	}

	public MetaDataOptionNode(MetaDataOption md) {
		// The annotation's value() becomes data.
		data = md.value();
		text = md.text();
	}

	protected void parse() {

		if (node == null)
			return;

		text = getAttribute("text");
		data = getAttribute("data");
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}



	public String getXMLTextString() {
		String s = "<metadataoption";
		s += XML.p("text", text);
		s += XML.p("data", data);
		s += "/>";
		return s;
	}



}
