/*
 * Wraps a node and reads its "result" child as an integer. result stays 0 when the node is null or
 * the read throws.
 */
package zt.verip.commons.util;

import org.w3c.dom.Node;

public class ZTExtinfoNode extends XMLNode {
	private static final long serialVersionUID = 4300551921871904413L;
	public int result = 0;
	public ZTExtinfoNode(Node node) {
		super(node);

		parse();
	}

	public ZTExtinfoNode() {
	}

	@Override
	protected void parse() {
		if (node == null)
			return;
		
		try {
			Node n = selectSingleNode("result");
			result = getInteger(n);
			n = null;
		} catch (Exception ex) {

		}
	}

}
