/*
 * Holds one group value, the items in that group and an optional parent group, so groups can be
 * chained; getSize reports 0 while no list is set.
 */
package zt.verip.commons.core;

import java.io.Serializable;

/**
 * 分组的列表
 * 
 */
public class GroupList implements Serializable
{
	private static final long serialVersionUID = 815374046877118849L;
	private Object group = null;
	private DataList<?> list = null;
	private GroupList parent = null;
	public int getSize()
	{
		return list == null ? 0 : list.size();
	}
	public Object getGroup()
	{
		return group;
	}
	public void setGroup(Object group)
	{
		this.group = group;
	}
	public DataList<?> getList()
	{
		return list;
	}
	public void setList(DataList<?> list)
	{
		this.list = list;
	}
	public GroupList getParent()
	{
		return parent;
	}
	public void setParent(GroupList parent)
	{
		this.parent = parent;
	}
	
}
