/*
 * Contract for tree nodes: a data object under a string key, parent and child links, an optional
 * loader for reloading children or the node's own data, and a container for key lookup. getParent
 * and setParent are typed as CommonTree, so parents must be CommonTree instances.
 */
package zt.verip.commons.tree;

import java.util.List;

public interface TreeNode {
	public CommonTree getParent();

	public void setParent(CommonTree parent);

	public Object getData();

	public void setData(Object data);

	public String getKey();

	public void setKey(String key);

	public List<TreeNode> getChildren();

	public void setChildren(List<TreeNode> children);

	public boolean hasChild();

	public boolean isRoot();

	public void setLoader(ListChildren loader);

	public ListChildren getLoader();

	public void reload();

	public void reloadSelf();

	public void setContainer(NodeContainer container);

	public NodeContainer getContainer();

}
