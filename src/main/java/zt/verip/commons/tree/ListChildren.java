package zt.verip.commons.tree;

import java.util.List;

/**
 * tree will reload by this interface
 */
public interface ListChildren {

	/**
	 * load children of data
	 * 
	 * @param data
	 * @return List of children
	 * @throws Exception
	 */
	public List<?> loadChildren(Object data) throws Exception;

	/**
	 * load the parent of this data
	 * 
	 * @param data
	 * @return the parent
	 * @throws Exception
	 */
	public Object loadParent(Object data) throws Exception;

	/**
	 * reload self
	 * 
	 * @param data
	 * @return the real data
	 * @throws Exception
	 */
	public Object loadSelf(Object data) throws Exception;

}
