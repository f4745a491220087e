/*
 * Evaluates one condition between a left and a right value. The type chooses how the two strings
 * are read: as a number, an integer, a date, a bit, set membership, a range, a string match, or
 * formula results from EQ.compute. The method chooses the operator. Attributes come from an XML
 * element through parseToAttr, which also compiles both sides into TML templates. test() compares
 * the raw strings, test(ctx) first renders both templates, and test(Object,Object) does the actual
 * comparison, turning any exception into false.
 */
package zt.verip.commons.eq;

import org.w3c.dom.Node;

import zt.verip.commons.Cal;
import zt.verip.commons.VeripException;
import zt.verip.commons.ZT;
import zt.verip.commons.template.TMLParser;
import zt.verip.commons.template.TMLTemplate;
import zt.verip.commons.util.DateTimeUtil;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

/**
 * 表达式值比较单元,可实现直接的运算符标识的条件比较.
 * 支持数值、整数、日期、字符串、位、范围、集合、头尾匹配、包含以及计算公式结果的比较.
 */
public class SimpleCompare extends XMLNode implements ISCompare
{
	
	private static final long serialVersionUID = -436300336421993148L;
	private String left;
	private String right;
	/**
	 * 比较类型: n(数值,默认), i(整数), d(日期), s(字符串), b(位), eq(忽略大小写的字符串比较),
	 * neq(两侧计算公式结果比较), neql(左侧计算公式结果和右侧简单值), neqr(左侧简单值和右侧计算公式结果),
	 * in(在内), notin(不在内), bet(整型范围), dbet(浮点范围), end(尾匹配), start(头匹配), has(包含);
	 * in/notin/bet/dbet 的右侧值以 sep 分隔
	 */
	private String type = "n";
	/**
	 * 比较方式: =或==:等于; &gt;:大于; &lt;:小于; &gt;=:大于等于; &lt;=:小于等于; !=:不等于; &lt;&gt;:不等于
	 */
	private String method = "=";
	private String sep = ",";
	
	/**
	 * Compiled forms of left and right, kept in step with those strings by initTemplate, setLeft
	 * and setRight; a side whose parse failed holds null.
	 */
	private TMLTemplate lefttmltemplate;
	private TMLTemplate righttmltemplate;
	
	/**
	 * Leaves left and right null; set them through setLeft and setRight so the templates used by
	 * test(ctx) get built.
	 */
	public SimpleCompare()
	{
	}
	
	/**
	 * Reads the attributes from the DOM node at once, so the object is ready to test after
	 * construction.
	 */
	public SimpleCompare(Node n)
	{
		super(n);
		parse();
	}
	
	@Override
	public String getXML()
	{
		// Writes a self-closing vscsingle element, the element name that SimpleCompareGroup.parse
		// turns back into a SimpleCompare.
		String s = "<vscsingle";
		s += XML.p("left", left);
		s += XML.p("right", right);
		s += XML.p("method", method);
		s += XML.p("sep", sep);
		s += XML.p("type", type);
		s += "/>";
		return s;
	}
	
	@Override
	protected void parse()
	{
		// Without a node nothing is read, and the field initialisers' defaults stay in place.
		if (node == null)
		{
			return;
		}
		parseToAttr(SimpleCompare.class, this);
		// A null or empty value left after parseToAttr is reset to the same default as the field
		// initialiser.
		if (sep == null || "".equals(sep))
		{
			sep = ",";
		}
		if (type == null || "".equals(type))
		{
			type = "n";
		}
		if (method == null || "".equals(method))
		{
			method = "=";
		}
		// Runs after parseToAttr because the templates are compiled from the left and right
		// strings just read.
		initTemplate();
	}
	
	/**
	 * A side that fails to parse has no template, so test(ctx) then fails with VeripException.
	 */
	public SimpleCompare initTemplate()
	{
		try
		{
			// Throwable is caught, so a malformed expression still leaves test() and
			// test(Object,Object) usable, since neither reads the templates.
			lefttmltemplate = TMLParser.parse(left);
		} catch (Throwable tx)
		{
			lefttmltemplate = null;
		}
		try
		{
			righttmltemplate = TMLParser.parse(right);
		} catch (Throwable tx)
		{
			righttmltemplate = null;
		}
		return this;
	}
	
	@Override
	public boolean test(Object ao, Object bo)
	{
		// b stays false unless a branch sets it, so an unknown type, an unknown method or any
		// exception ends as false.
		boolean b = false;
		try
		{
			String lv = ao == null ? "" : ao.toString();
			String rv = bo == null ? "" : bo.toString();
			// For type s, only =, == and != are handled here, as exact case-sensitive string
			// equality.
			if (("=".equals(method) || "==".equals(method) || "!="
					.equals(method)) && "s".equals(type))
			{
				if ("=".equals(method) || "==".equals(method))
				{
					b = lv.equals(rv);
					return b;
				} else
				{
					b = !lv.equals(rv);
					return b;
				}
			}
			// Only the end, start, has and eq branches read not; the other types check the method
			// themselves, and in, notin, bet and dbet ignore it.
			boolean not = "!=".equals(method) || "<>".equals(method);
			if ("n".equals(type))
			{
				double lvd = ZT.parseDouble(lv);
				double rvd = ZT.parseDouble(rv);
				b = comd(lvd, rvd);
				return b;
			} else if ("i".equals(type))
			{
				long lvd = ZT.parseLong(lv);
				long rvd = ZT.parseLong(rv);
				if ("=".equals(method) || "==".equals(method))
				{
					b = lvd == rvd;
					return b;
				} else
				{
					if (">".equals(method))
					{
						b = lvd > rvd;
						return b;
					} else if ("<".equals(method))
					{
						b = lvd < rvd;
						return b;
					} else if (">=".equals(method))
					{
						b = lvd >= rvd;
						return b;
					} else if ("<=".equals(method))
					{
						b = lvd <= rvd;
						return b;
					} else if ("!=".equals(method) || "<>".equals(method))
					{
						b = lvd != rvd;
						return b;
					} else
					{
						return b;
					}
				}
			} else if ("b".equals(type))
			{
				long lvd = ZT.parseLong(lv);
				long rvd = ZT.parseLong(rv);
				// Keeps the bit of the left value at the position given by the right value; for
				// example lv 5 (binary 101) with rv 2 gives 1, so = is true, and any method other
				// than = or == means the bit is clear.
				lvd = (lvd >> (int) rvd) & 0x01;
				if ("=".equals(method) || "==".equals(method))
				{
					b = (lvd != 0 && lvd == 1);
					return b;
				} else
				{
					b = (lvd != 1);
					return b;
				}
			} else if ("d".equals(type))
			{
				// An empty side gives false for every method, != included.
				if (lv == null || "".equals(lv.toString()) || rv == null
						|| "".equals(rv.toString()))
				{
					return b;
				}
				java.util.Date l = null;
				java.util.Date r = null;
				l = getDate(lv);
				r = getDate(rv);
				if (l == null || r == null)
				{
					return b;
				}
				if ("=".equals(method) || "==".equals(method))
				{
					b = l.getTime() == r.getTime();
					return b;
				} else if (">".equals(method))
				{
					b = l.getTime() > r.getTime();
					return b;
				} else if ("<".equals(method))
				{
					b = l.getTime() < r.getTime();
					return b;
				} else if (">=".equals(method))
				{
					b = l.getTime() >= r.getTime();
					return b;
				} else if ("<=".equals(method))
				{
					b = l.getTime() <= r.getTime();
					return b;
				} else if ("!=".equals(method) || "<>".equals(method))
				{
					b = l.getTime() != r.getTime();
					return b;
				} else
				{
					return b;
				}
			} else if ("in".equals(type))
			{
				// Case-sensitive exact membership; sep goes to String.split and is read as a
				// regular expression; for example lv "b" with rv "a,b,c" gives true.
				String[] rvs = rv.split(sep);
				for (String s : rvs)
				{
					if (lv.equals(s))
					{
						return true;
					}
				}
				return false;
			} else if ("dbet".equals(type))
			{
				// The first two parts are inclusive bounds, and any further parts are ignored; for
				// example rv "1.5,3" with lv "3" gives true.
				String[] rvs = rv.split(sep);
				if (rvs.length >= 2)
				{
					
					double v1 = ZT.parseDouble(rvs[0]);
					double v2 = ZT.parseDouble(rvs[1]);
					double l = ZT.parseDouble(lv);
					
					return l >= v1 && l <= v2;
				} else
				{
					return b;
				}
			} else if ("bet".equals(type))
			{
				String[] rvs = rv.split(sep);
				if (rvs.length >= 2)
				{
					long v1 = ZT.parseLong(rvs[0]);
					long v2 = ZT.parseLong(rvs[1]);
					long l = ZT.parseLong(lv);
					return (l >= v1 && l <= v2);
				} else
				{
					return b;
				}
			} else if ("notin".equals(type))
			{
				// Because "".split(",") yields one empty element, an empty left value against an
				// empty right value gives false.
				String[] rvs = rv.split(sep);
				for (String s : rvs)
				{
					if (lv.equals(s))
					{
						return false;
					}
				}
				return true;
			} else if ("end".equals(type))
			{
				return not ? !lv.endsWith(rv) : lv.endsWith(rv);
			} else if ("start".equals(type))
			{
				return not ? !lv.startsWith(rv) : lv.startsWith(rv);
			} else if ("has".equals(type))
			{
				return not ? lv.indexOf(rv) < 0 : lv.indexOf(rv) >= 0;
			} else if ("eq".equals(type))
			{
				return not ? !lv.equalsIgnoreCase(rv) : lv.equalsIgnoreCase(rv);
			} else if ("neq".equals(type))
			{
				// Both sides are evaluated as formulas by EQ.compute and then compared through
				// comd.
				double lvd = EQ.compute(lv, null);
				double rvd = EQ.compute(rv, null);
				b = comd(lvd, rvd);
				return b;
			} else if ("neql".equals(type))
			{
				double lvd = EQ.compute(lv, null);
				double rvd = ZT.parseDouble(rv);
				b = comd(lvd, rvd);
				return b;
			} else if ("neqr".equals(type))
			{
				// This branch does not return; its result leaves through the final return of b.
				double lvd = ZT.parseDouble(lv);
				double rvd = EQ.compute(rv, null);
				b = comd(lvd, rvd);
			}
		} catch (Throwable tx)
		{
			// Parse and compute errors end as false instead of propagating.
			return b;
		}
		return b;
	}
	
	boolean comd(double lvd, double rvd)
	{
		boolean b = false;
		if ("=".equals(method) || "==".equals(method))
		{
			// Equality allows a tolerance of 1e-9, so 0.1 + 0.2 equals 0.3 here, and != and <>
			// apply the same tolerance. An unknown method yields false.
			b = Math.abs(lvd - rvd) < 0.000000001d;
		} else
		{
			// Ordering operators use no tolerance: with lvd 0.3 and rvd 0.1 + 0.2
			// (0.30000000000000004), < is true while = is true as well.
			if (">".equals(method))
			{
				b = lvd > rvd;
			} else if ("<".equals(method))
			{
				b = lvd < rvd;
			} else if (">=".equals(method))
			{
				b = lvd >= rvd;
			} else if ("<=".equals(method))
			{
				b = lvd <= rvd;
			} else if ("!=".equals(method) || "<>".equals(method))
			{
				b = !(Math.abs(lvd - rvd) < 0.000000001d);
			}
		}
		return b;
	}
	
	/**
	 * Besides date strings, accepts the keywords curdate, nextdate and predate (now, plus or minus
	 * Cal.ONE_DAY_MS), matched case-insensitively, and the case-sensitive prefixes nextndate and
	 * prendate followed by a day count.
	 */
	private java.util.Date getDate(Object vv)
	{
		if (vv == null)
		{
			return null;
		}
		if (vv instanceof java.util.Date)
		{
			return (java.util.Date) vv;
		}
		if (vv instanceof java.util.Calendar)
		{
			return ((java.util.Calendar) vv).getTime();
		}
		String v = vv + "";
		if ("curdate".equalsIgnoreCase(v))
		{
			return new java.util.Date();
		}
		if ("nextdate".equalsIgnoreCase(v))
		{
			return new java.util.Date(System.currentTimeMillis()
					+ Cal.ONE_DAY_MS);
		}
		if ("predate".equalsIgnoreCase(v))
		{
			return new java.util.Date(System.currentTimeMillis()
					- Cal.ONE_DAY_MS);
		}
		if (v.startsWith("nextndate"))
		{
			// substring(9) skips the nine characters of "nextndate"; "nextndate3" gives now plus 3
			// × Cal.ONE_DAY_MS, and a non-numeric count throws, which test turns into false.
			return new java.util.Date(System.currentTimeMillis()
					+ Long.parseLong(v.substring(9)) * Cal.ONE_DAY_MS);
		}
		if (v.startsWith("prendate"))
		{
			return new java.util.Date(System.currentTimeMillis()
					- Long.parseLong(v.substring(8)) * Cal.ONE_DAY_MS);
		}
		try
		{
			// Any other text goes to DateTimeUtil.string2Date, and a failure there becomes null.
			return DateTimeUtil.string2Date(v);
		} catch (Exception e)
		{
			return null;
		}
	}
	
	@Override
	public boolean test()
	{
		// Compares the raw left and right strings without rendering the templates.
		return test(left, right);
	}
	
	@Override
	public boolean test(SimpleCompareContext ctx)
	{
		try
		{
			// Unlike test(Object,Object), errors while rendering are rethrown as VeripException
			// instead of becoming false.
			return this.test(ctx.formatTMLData(lefttmltemplate),
					ctx.formatTMLData(righttmltemplate));
		} catch (Throwable tx)
		{
			throw new VeripException(tx);
		}
	}
	
	public String getSep()
	{
		return sep;
	}
	
	/**
	 * Unlike parse, no default is put back here when the separator is null or empty.
	 */
	public SimpleCompare setSep(String sep)
	{
		this.sep = sep;
		return this;
	}
	
	public String getLeft()
	{
		return left;
	}
	
	/**
	 * Recompiles the left template at once, so test(ctx) uses the new expression.
	 */
	public SimpleCompare setLeft(String left)
	{
		this.left = left;
		try
		{
			lefttmltemplate = TMLParser.parse(left);
		} catch (Throwable tx)
		{
			lefttmltemplate = null;
		}
		return this;
	}
	
	public String getRight()
	{
		return right;
	}
	
	public SimpleCompare setRight(String right)
	{
		this.right = right;
		try
		{
			righttmltemplate = TMLParser.parse(right);
		} catch (Throwable tx)
		{
			righttmltemplate = null;
		}
		return this;
	}
	
	public String getType()
	{
		return type;
	}
	
	/**
	 * The type is not checked here; a value with no branch in test makes every comparison false.
	 */
	public SimpleCompare setType(String type)
	{
		this.type = type;
		return this;
	}
	
	public String getMethod()
	{
		return method;
	}
	
	public SimpleCompare setMethod(String method)
	{
		this.method = method;
		return this;
	}
	
	@Override
	public String toString()
	{
		return "[SCSingle] " + type + "[LEFT]" + left + "[RIGHT]" + right
				+ "[METHOD]" + method + "[SEP]" + sep;
	}
	
}
