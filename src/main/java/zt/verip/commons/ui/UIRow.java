package zt.verip.commons.ui;

import zt.verip.commons.util.XMLNode;

public class UIRow extends XMLNode {

	private static final long serialVersionUID = 6815276573636349263L;

	/**
	 * Empty override, so this node parses nothing of its own.
	 */
	protected void parse() {
	}

}
