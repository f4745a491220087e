/*
 * Combines child conditions, each a SimpleCompare or a nested group, with and/or logic. parse
 * builds one child for each vscgroup or vscsingle child element, recursing for nested groups; it
 * skips other nodes and drops a child that throws while being built. All three test variants stop
 * early in list order: and stops at the first false, and any other type, treated as or, stops at
 * the first true. getXML writes the tree back in the same element form.
 */
package zt.verip.commons.eq;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

/**
 * 简单表达式值比较单元组.
 * 通过本类的对条件组的与(and)或(or)的连接,联合更复杂的条件计算.
 * 子条件可以是SimpleCompare或嵌套的SimpleCompareGroup,构成基础的树状结构.
 */
public class SimpleCompareGroup extends XMLNode implements ISCompare
{
	
	private static final long serialVersionUID = 3292293171311822330L;
	/**
	 * Children are tested in insertion order, and those after the deciding child are not tested.
	 */
	protected List<ISCompare> subscs = new ArrayList<ISCompare>();
	/**
	 * Compared case-insensitively with "and"; any other value, null included, gives or logic.
	 */
	protected String type = "and";
	
	public SimpleCompareGroup()
	{
	}
	
	public SimpleCompareGroup(Node n)
	{
		super(n);
		parse();
	}
	
	@Override
	protected void parse()
	{
		if (node == null)
		{
			return;
		}
		parseToAttr(SimpleCompareGroup.class, this);
		try
		{
			NodeList lists = node.getChildNodes();
			for (int i = 0; i < lists.getLength(); i++)
			{
				Node n = lists.item(i);
				try
				{
					if ("vscgroup".equals(n.getNodeName()))
					{
						SimpleCompareGroup c = new SimpleCompareGroup(n);
						subscs.add(c);
					} else if ("vscsingle".equals(n.getNodeName()))
					{
						SimpleCompare c = new SimpleCompare(n);
						subscs.add(c);
					}
				} catch (Throwable tx)
				{
					// A child that fails to build is skipped so its siblings still load.
					continue;
				}
			}
		} catch (Throwable tx)
		{
			
		}
	}
	
	@Override
	public String getXML()
	{
		String s = "<vscgroup";
		s += XML.p("type", type);
		s += ">";
		if (subscs != null)
		{
			for (ISCompare c : subscs)
			{
				s += c.getXML();
			}
		}
		s += "</vscgroup>";
		return s;
	}
	
	/**
	 * A null argument is ignored, and the list is recreated if it was set to null.
	 */
	public SimpleCompareGroup addSubCompare(ISCompare s)
	{
		if (s == null)
		{
			return this;
		}
		if (subscs == null)
		{
			subscs = new ArrayList<ISCompare>();
		}
		subscs.add(s);
		return this;
	}
	
	@Override
	public boolean test(Object l, Object r)
	{
		// An empty group is false even with and logic.
		if (subscs == null || subscs.size() < 1)
			return false;
		boolean and = "and".equalsIgnoreCase(this.type);
		for (ISCompare sc : subscs)
		{
			// Every child gets the same pair, so a SimpleCompare child compares l with r using its
			// own type and method rather than its stored left and right.
			boolean b = sc.test(l, r);
			if (!and)
			{
				if (b)
				{
					return true;
				}
			} else
			{
				if (!b)
				{
					return false;
				}
			}
		}
		if (and)
		{
			return true;
		} else
		{
			return false;
		}
	}
	
	@Override
	public boolean test()
	{
		if (subscs == null || subscs.size() < 1)
			return false;
		boolean and = "and".equalsIgnoreCase(this.type);
		for (ISCompare sc : subscs)
		{
			// Here each child compares its own stored left and right.
			boolean b = sc.test();
			if (!and)
			{
				if (b)
				{
					return true;
				}
			} else
			{
				if (!b)
				{
					return false;
				}
			}
		}
		if (and)
		{
			return true;
		} else
		{
			return false;
		}
	}
	
	@Override
	public boolean test(SimpleCompareContext ctx)
	{
		if (subscs == null || subscs.size() < 1)
			return false;
		boolean and = "and".equalsIgnoreCase(this.type);
		for (ISCompare sc : subscs)
		{
			// A VeripException thrown by a child's test(ctx) is not caught here and propagates to
			// the caller.
			boolean b = sc.test(ctx);
			if (!and)
			{
				if (b)
				{
					return true;
				}
			} else
			{
				if (!b)
				{
					return false;
				}
			}
		}
		if (and)
		{
			return true;
		} else
		{
			return false;
		}
	}
	
	public String getType()
	{
		return type;
	}
	
	public SimpleCompareGroup setType(String type)
	{
		this.type = type;
		return this;
	}
	
	@Override
	public String toString()
	{
		return "[SCGroup] " + type + "[Conditions]" + subscs;
	}
	
}
