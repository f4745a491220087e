/*
 * Indexes tree nodes by key. A node added with an existing key replaces the earlier one, and an
 * unknown key returns null.
 */
package zt.verip.commons.tree;

import java.util.HashMap;

public class NodeContainer {

	private HashMap nodes = new HashMap();

	public void addNode(TreeNode node) {
		this.nodes.put(node.getKey(), node);
	}

	public TreeNode getNode(String key) {
		return (TreeNode) nodes.get(key);
	}

}
