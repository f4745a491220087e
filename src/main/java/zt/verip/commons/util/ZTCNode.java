/*
 * Reads an integer from the child "code" and wraps each "extinfo" child as a ZTExtinfoNode,
 * keeping them all in enodes and the first one also in enode. The node constructor parses through
 * XMLNode, and the string constructor first builds the DOM with XML.transformXmlToDomFromXML.
 */
package zt.verip.commons.util;

import org.w3c.dom.Node;

public class ZTCNode extends XMLNode {
	private static final long serialVersionUID = -931738426567291601L;
	int code;
	ZTExtinfoNode enode = null;
	ZTExtinfoNode[] enodes = null;

	public ZTExtinfoNode[] getEnodes() {
		return enodes;
	}

	public int getCode() {
		return code;
	}

	public ZTExtinfoNode getEnode() {
		return enode;
	}

	public ZTCNode(Node node) {
		super(node);

		parse();
	}

	public ZTCNode(String s) {
		try {
			node = XML.transformXmlToDomFromXML(s).getDocumentElement();

			parse();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public ZTCNode() {
	}

	@Override
	protected void parse() {
		if (node == null)
			return;

		try {
			Node n = selectSingleNode("code");
			code = getInteger(n);
		} catch (Exception ex) {

		}

		try {
			Node[] n = selectNodes("extinfo");
			if (n != null) {
				// The array length equals the match count, and enode stays null when it is zero.
				enodes = new ZTExtinfoNode[n.length];
				for (int i = 0; i < n.length; i++) {
					ZTExtinfoNode e = new ZTExtinfoNode(n[i]);

					if (i == 0)
						enode = e;

					enodes[i] = e;
				}
			}
		} catch (Exception ex) {

		}
	}
}
