/*
 * An abstract subclass of XMLNode that adds nothing beyond a no-argument constructor and one that
 * passes a DOM Node to the XMLNode constructor.
 */
package zt.verip.commons.util;

import org.w3c.dom.Node;

public abstract class SimpleNode extends XMLNode {

	private static final long serialVersionUID = -2663674081382966153L;

	public SimpleNode() {

	}

	public SimpleNode(Node n) {
		super(n);
	}
}
