/*
 * A tree node that wraps any data object and is keyed by its primaryKey property. Given a
 * ListChildren loader, reload rebuilds its whole subtree recursively and registers each loaded
 * descendant in a NodeContainer shared down the tree, for lookup by key. A node with no parent
 * counts as the root.
 */
package zt.verip.commons.tree;

import java.util.ArrayList;
import java.util.List;

import zt.verip.commons.beans.BeanHelper;

public class CommonTree implements TreeNode {

	private Object data = null;
	private CommonTree parent = null;
	private String key = null;
	private ListChildren loader = null;
	private List<TreeNode> children = null;
	private NodeContainer container = null;

	public CommonTree(Object data) {
		try {
			// Concatenating with an empty string turns a null property into the text null. If
			// reading the property throws, the key falls back to CROOT.
			key = "" + BeanHelper.getProperty(data, "primaryKey");
		} catch (Exception e) {
			key = "CROOT";
		}
		this.data = data;
	}

	public CommonTree(String key, Object data) {
		this.key = key;
		this.data = data;
	}

	@Override
	public CommonTree getParent() {
		return parent;
	}

	@Override
	public void setParent(CommonTree parent) {
		this.parent = parent;
	}

	@Override
	public Object getData() {
		return data;
	}

	@Override
	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public List<TreeNode> getChildren() {
		return children;
	}

	@Override
	public void setChildren(List<TreeNode> children) {
		this.children = children;
	}

	@Override
	public boolean hasChild() {
		return children != null && children.size() > 0;
	}

	@Override
	public boolean isRoot() {
		return parent == null;
	}

	@Override
	public void setLoader(ListChildren loader) {
		this.loader = loader;
	}

	@Override
	public ListChildren getLoader() {
		return loader;
	}

	@Override
	public void reload() {
		if (loader != null) {
			try {
				// Children are fetched before the list is cleared. If loadChildren throws, the
				// existing children stay in place.
				List<?> lc = loader.loadChildren(this.data);
				if (this.children == null) {
					this.children = new ArrayList<TreeNode>();
				}
				// Reusing and clearing the list makes reload replace the children rather than
				// append to them, including a list supplied through setChildren.
				this.children.clear(); // clear children
				if (lc != null) {
					for (int i = 0; i < lc.size(); i++) {
						try {
							Object d = lc.get(i);
							// A child whose key cannot be read is dropped silently by the
							// per-child catch, unlike the constructor's CROOT fallback.
							CommonTree ct = new CommonTree("" + BeanHelper.getProperty(d, "primaryKey"), d);
							ct.setParent(this);
							ct.setLoader(this.loader);
							ct.setContainer(this.container);
							// Each child inherits the loader and container and loads its own
							// subtree first, so loading goes depth-first until loadChildren
							// returns null or empty.
							ct.reload();
							this.children.add(ct);
							// Registration happens after the child's subtree has loaded, so deeper
							// descendants enter the container first.
							container.addNode(ct);
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
				System.out.println("Tree Load Error.");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void reloadSelf() {
		try {
			// Replaces the data with whatever the loader returns. The key is not recomputed, and
			// on any exception the data is left unchanged.
			this.data = this.loader.loadSelf(this.data);
		} catch (Exception e) {
		}
	}

	@Override
	public void setContainer(NodeContainer container) {
		this.container = container;
	}

	@Override
	public NodeContainer getContainer() {
		return this.container;
	}

}
