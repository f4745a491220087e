/*
 * Renders a part tag by looking up a registered part by its name attribute and, when the part is
 * of type CTX_PART, calling its method through reflection on a bean from BeanFactory. The rendered
 * text is always empty, so the tag acts only through that call's side effects. genContent resolves
 * the name and finds the Part. makeParams builds the arguments from the method's parameter types,
 * the tag's paramsMap and each PartParam's default. Every failure in lookup, conversion or
 * invocation is swallowed.
 */
package zt.verip.commons.template;

import zt.verip.commons.VeripContext;
import zt.verip.commons.annotation.WebPartType;
import zt.verip.commons.beans.BeanFactory;
import zt.verip.commons.part.Part;
import zt.verip.commons.part.PartParam;
import zt.verip.commons.part.WebPartFactory;

public class TagPartTemplate extends AbstractTemplate {
	public TagPartTemplate()
	{
		
	}
	/**
	 * Attaches this tag to its enclosing template and records rid; neither value is checked for
	 * null.
	 */
	public TagPartTemplate(TMLTemplate t,String rid)
	{
		this.setParent(t);
		this.rid=rid;
	}
	
	/**
	 * Returns an empty string on every path: no name attribute, no matching part, a part of
	 * another type, or any throwable. The invoked method's return value is discarded.
	 */
	public String genContent(TMLContext ctx) {
		try
		{
			String name=this.paramsMap.get("name");
			if(name!=null)
			{
				Part p=null;
				// The name attribute goes through rpbean with ctx before the lookup, so findPart
				// sees the resolved value rather than the raw attribute.
				name=this.rpbean(name,ctx);
				p=WebPartFactory.getInstance().findPart(name);
				if(p!=null)
				{
					if(p.getType()==WebPartType.CTX_PART)
					{
						Object[] args=this.makeParams(p,ctx);
						// The receiver comes from BeanFactory by p.getImpl(); what invoke returns
						// is ignored.
						Object instance=BeanFactory.getInstance().getBean(p.getImpl());
						p.getMethod().invoke(instance, args);
						
					}
				}
			}
		}catch(Throwable ex)
		{/*omit*/}
		return "";
	}

	/**
	 * Builds one argument per parameter of the part's method, by position. A parameter typed
	 * TMLContext or VeripContext gets ctx. Any other parameter is paired with the PartParam at the
	 * same index and read from paramsMap under that param's name. Example: attribute count="5" for
	 * an int parameter gives cast(int.class, "5") = 5.
	 */
	private Object[] makeParams(Part p,TMLContext ctx) throws Throwable
	{
		Class<?>[] cs=p.getMethod().getParameterTypes();
		Object[] args=new Object[cs.length];
		for(int i=0;i<cs.length;i++)
		{
			args[i]=null;
			// Types are compared by class name, so a same-named class from another loader also
			// matches.
			if(cs[i].getName().equals(TMLContext.class.getName())||cs[i].getName().equals(VeripContext.class.getName()))
			{
				args[i]=ctx;
			}else
			{
				// PartParam entries are looked up by the method's parameter index, so context
				// parameters also use up an index.
				PartParam pp=p.getParam(i);
				if(pp!=null)
				{
					String name=pp.getName();
					if(name!=null)
					{
						String pkey=this.paramsMap.get(name);
						Object o=null;
						// Value prefixes: "##x" resolves x through rpbean and then reads its raw
						// value, "#x" uses the rpbean result as a string, and anything else is
						// passed literally. A missing attribute leaves o null for defaultValue.
						if(pkey!=null&&pkey.startsWith("##"))
						{
							pkey=this.rpbean(pkey.substring(2), ctx);
							o=this.getValueaoRaw(pkey, ctx);
						}else if(pkey!=null&&pkey.startsWith("#"))
						{
							pkey=this.rpbean(pkey.substring(1), ctx);
							o=pkey;							
						}else
						{
							o=pkey;
						}
						
						if(o!=null)
						{
							// Only an exact class match passes the value as is; a subclass of the
							// parameter type still goes through the String-constructor route.
							if(o.getClass().getName().equals(cs[i].getName()))
							{
								args[i]=o;
							}else
							{
								if(!cs[i].isPrimitive())
								{
									// Needs a public constructor taking a String, as Integer or
									// Long have; a type without one throws, which aborts the whole
									// call in genContent.
									args[i]=cs[i].getConstructor(new Class<?>[]{String.class}).newInstance(o.toString());
								}else
								{
									args[i]=this.cast(cs[i], o.toString());
								}
							}
						}else if(pp.getDefaultValue() != null && !"".equals(pp.getDefaultValue()))
						{							
							// Reached only when no value was found and the default is non-empty;
							// an empty default counts as absent.
							if(cs[i] == String.class)
							{
								args[i]=pp.getDefaultValue();
							}else{
								if(!cs[i].isPrimitive())
								{
									args[i]=cs[i].getConstructor(new Class<?>[]{String.class}).newInstance(pp.getDefaultValue());
								}else
								{
									args[i]=this.cast(cs[i], pp.getDefaultValue());
								}
							}
						}
					}
				}
				
				// A value still null stays null for object types. Primitives get zero or false
				// instead, because invoke cannot unbox null.
				if(args[i]==null)
				{
					if(cs[i].isPrimitive())
					{
						if(cs[i]!= boolean.class)							
							args[i]=this.cast(cs[i], "0");
						else
							args[i] = false;
					}
				}
			}
		}
		
		return args;
	}
	/**
	 * Turns s into a boxed value of primitive type c, and null or empty gives that type's zero. A
	 * char takes the first character. Bad text such as "abc" for int throws NumberFormatException.
	 * Any other class falls through to Integer 0.
	 */
	private Object cast(Class<?> c,String s)
	{
		if(c==int.class)
		{
			if(s==null||"".equals(s))
				return 0;
			else
				return Integer.parseInt(s);
		}else if(c==boolean.class)
		{
			if(s==null||"".equals(s))
				return false;
			else
				return Boolean.parseBoolean(s);
		}else if(c==byte.class)
		{
			if(s==null||"".equals(s))
				return (byte)0;
			else
				return Byte.parseByte(s);
		}else if(c==char.class)
		{
			if(s==null||"".equals(s))
				return '\0';
			else if(s.length()>0)
				return s.charAt(0);
		}else if(c==short.class)
		{
			if(s==null||"".equals(s))
				return (short)0;
			else
				return Short.parseShort(s);
		}else if(c==long.class)
		{
			if(s==null||"".equals(s))
				return 0L;
			else
				return Long.parseLong(s);
		}else if(c==float.class)
		{
			if(s==null||"".equals(s))
				return 0.0F;
			else
				return Float.parseFloat(s);
		}else if(c==double.class)
		{
			if(s==null||"".equals(s))
				return 0.0;
			else
				return Double.parseDouble(s);
		}
		return 0;
	}

	public String getTagName() {
		return "part";
	}

	/**
	 * Splits on "::" and stores the second piece as name only when there are exactly two pieces:
	 * "part::menu" sets name to menu, while "menu" or "a::b::c" changes nothing.
	 */
	public void setParamtersByString(String params) {
		if(params!=null){
			String[] ps=params.split("::");
			if(ps.length == 2)
				this.paramsMap.put("name",ps[1]);
		}
	}

}
