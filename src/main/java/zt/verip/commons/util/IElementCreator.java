/*
 * Builds an object of type E from a given DOM node.
 */
package zt.verip.commons.util;

import org.w3c.dom.Node;

public interface IElementCreator<E> {
	E create(Node element);
}
