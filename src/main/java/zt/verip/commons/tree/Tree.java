/*
 * Builds a loaded tree from a root object through CommonTree.reload and finds nodes by key in the
 * container the whole tree shares. The static makeTree instead assembles a forest from a flat list
 * of records linked by id and parent-id fields.
 */
package zt.verip.commons.tree;

import java.util.HashMap;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.core.DataList;

public class Tree {

	private TreeNode tree = null;
	private NodeContainer container = new NodeContainer();

	public Tree(ListChildren loader, Object root) {
		this.tree = new CommonTree(root);
		this.tree.setLoader(loader);
		this.tree.setContainer(container);
		this.tree.reload();
		container.addNode(this.tree);
	}

	public TreeNode getNode(Object data) {
		try {
			// Returns null both when the property read fails and when no node has that key.
			return container.getNode("" + BeanHelper.getProperty(data, "primaryKey"));
		} catch (Exception e) {
		}
		return null;
	}

	public TreeNode getNode(String key) {
		return container.getNode(key);
	}

	public TreeNode getTree() {
		return this.tree;
	}

	public void setTree(TreeNode tree) {
		this.tree = tree;
	}

	public static DataList<TreeNode> makeTree(DataList<?> list) {
		// Top is Long 0, and Long.equals matches only Long values, so records whose pid is Integer
		// 0 do not become top nodes.
		return makeTree(list, "id", "pid", new Long(0L)); // by default
	}

	public static DataList<TreeNode> makeTree(DataList<?> list, Object top) {
		return makeTree(list, "id", "pid", top);
	}

	public static DataList<TreeNode> makeTree(DataList<?> list, String pkfield, String pidfield, Object top) {
		HashMap<String, TreeNode> nodes = new HashMap<String, TreeNode>();
		DataList<TreeNode> tn = new DataList<TreeNode>();
		for (Object o : list) {
			try {
				Object p = BeanHelper.get(o, pidfield);
				Object pk = BeanHelper.get(o, pkfield);
				String pkstring = pk.toString();
				TreeNode node = null;
				// A record can arrive after its children, which already created a placeholder with
				// null data for it. The placeholder is filled here, and its key is set to the real
				// id.
				if (nodes.containsKey(pkstring)) {
					node = nodes.get(pkstring);
					// A placeholder joins the result only on its first fill. For example, with
					// records B(id 2, pid 1) then A(id 1, pid 0): B creates node 2 and placeholder
					// 1; A then fills node 1 and adds it, since 0 equals top, giving the result
					// node 1 with child node 2.
					if (node.getData() == null && ((top == null && p == null) || (p != null && p.equals(top)))) {
						tn.add(node);
					}
					node.setData(o);
					node.setKey(pkstring);
				} else {
					node = new CommonTree(pkstring, o);
					node.setChildren(new DataList<TreeNode>());
					nodes.put(pkstring, node);
					if ((top == null && p == null) || (p != null && p.equals(top))) {
						tn.add(node);
					}
				}
				// A null parent maps to the empty key, so all parentless records hang under one
				// shared holder node.
				String pakey = p == null ? "" : p.toString();
				TreeNode pnode = null;
				if (nodes.containsKey(pakey)) {
					pnode = nodes.get(pakey);
				} else {
					pnode = new CommonTree(null);
					pnode.setChildren(new DataList<TreeNode>());
					nodes.put(pakey, pnode);
				}
				node.setParent((CommonTree) pnode);
				// A repeated id overwrites the node's data and appends the same node to its
				// parent's children a second time.
				pnode.getChildren().add(node);
			} catch (Throwable tx) {
				tx.printStackTrace();
			}
		}
		nodes.clear();
		nodes = null;
		return tn;
	}

}
