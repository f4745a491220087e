/*
 * An XMLNode subclass whose only member is an empty parse method.
 */
package zt.verip.commons.ui;

import zt.verip.commons.util.XMLNode;

public class UICol extends XMLNode {

	private static final long serialVersionUID = 435076009750955928L;

	protected void parse() {
	}

}
