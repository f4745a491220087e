/*
 * Extends XMLNode with an empty parse method and no other members.
 */
package zt.verip.commons.ui;

import zt.verip.commons.util.XMLNode;

public class UI extends XMLNode {

	private static final long serialVersionUID = 3898973164299480870L;

	protected void parse() {
	}

}
