/*
 * Turns JSON-like text into Java values and encodes Java values back to text. The decode methods
 * read from a JSONReader and build a DataOrderedMap for objects and an Object[] for arrays.
 * Function literals in the text are turned into JSONFunction values. The encode side starts at the
 * core encodeSimpleObject, which picks a branch by the value's type and recurses into encodeMap
 * for maps and beans, one level deeper for each nested value. A DataEncodeContext controls
 * delimiters, naming, exclusion, comments, number and date formats, and whether errors are thrown
 * or the value is dropped. The level and maxlevel values limit how deep maps and beans are nested.
 */
package zt.verip.commons.json;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import zt.verip.commons.Cal;
import zt.verip.commons.VeripException;
import zt.verip.commons.ZT;
import zt.verip.commons.core.DataEncodeContext;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.DataListStatInfo;
import zt.verip.commons.core.DataOrderedMap;
import zt.verip.commons.util.SH;
import zt.verip.commons.util.XMLDataEncodeUtil;

public class JSONUtil {
	/**
	 * Demo entry point: it decodes a sample with nested objects, arrays and function literals,
	 * then encodes values. The flags it sets change the shared DEF_DATA_CTX instance itself, so
	 * later callers in the same process that use that context also see them.
	 */
	public static void main(String[] args) {
		
		String s = "{\"client_id\":\"YOUR_APPID\",\"openid\":\"YOUR_OPENID\",\"sub\":{\"a\":10}, 'arr':[{'k':10},{'v':100},10,90.8,function(a){}], 'func':function(a,b,c){var d = a+b;}}";
		 DataOrderedMap m = decode(s);
		 Object[] obj = (Object[])m.getData("arr");
		 for(Object o:obj) {
			 System.out.println("Array:" +o);
		 }
		 
		 DataEncodeContext ec = DataEncodeContext.DEF_DATA_CTX;
		 ec.printcomment = true;
		 ec.hasveripnode = true;
		 ec.hastype = false;
		 ec.jsonashtmldoc = true;
		 ec.printclassname = true;
		 
		JSONTestObject tobj = new JSONTestObject();
		DataList<JSONTestObject> x = new DataList<JSONTestObject>();
		x.add(tobj);
		
		String tobjs =JSONUtil.encodeSimpleObject(tobj , ec,4,0,true,"");
		String xml =XMLDataEncodeUtil.encodeSimpleObject(new int[] {231,344,545},ec,5,0,true,"");
		System.out.println(xml);
		
		tobjs =JSONUtil.encodeSimpleObject(new int[] {231,344,545} , ec,4,0,true,"");
		System.out.println(tobjs);
		
	}

	/**
	 * Null, blank or the literal "null" give null. Otherwise the trimmed text must both start with
	 * '{' and end with '}', or a VeripException is thrown before any parsing.
	 */
	public final static DataOrderedMap decode(String s) {
		if (s == null || "".equals(s.trim()) || "null".equals(s.trim())) {
			return null;
		}
		s = s.trim();
		if (!s.startsWith("{") || !s.endsWith("}")) {
			throw new VeripException("ErrorJSON Object!");
		}
		return decode(new JSONReader(s));
	}
	
	/**
	 * Chooses object or array parsing by the enclosing delimiters. Any other text, such as a bare
	 * number "42", gives null instead of an error.
	 */
	public final static Object decodeExt(String s) {
		if (s == null || "".equals(s.trim()) || "null".equals(s.trim())) {
			return null;
		}
		s = s.trim();
		if (s.startsWith("{") && s.endsWith("}")) {
			return decode(s);
		} else  if (s.startsWith("[") && s.endsWith("]")) {
			return decodeArray(s);
		} else {
			return null;
		}
	}
	
	
	/**
	 * Keys are read with nextValue and then stringified. A key may be followed by ':', '=' or
	 * '=>'. Entries may be split by ',' or ';', and one trailing separator before '}' is accepted.
	 */
	public final static DataOrderedMap decode(JSONReader tokener) {
		DataOrderedMap jsonObject = null;
		String keyString;
		try {
			if (tokener.matches("null.*")) {
				return null;
			}
			if (tokener.nextClean() != '{') {
				throw tokener.syntaxError("A JS Object text must begin with '{'");
			}
			jsonObject = new DataOrderedMap();
			for (;;) {
				char c = tokener.nextClean();
				switch (c) {
				// A zero character marks the end of input here, so an object with no closing brace
				// fails with this error.
				case 0:
					throw tokener.syntaxError("A JS Object text must end with '}'");
				// This is reached only for an empty object such as "{}"; a '}' after a separator
				// is handled in the switch below.
				case '}':
					return jsonObject;
				default:
					break;
				}
				// Pushes the character back so that nextValue sees the key from its first
				// character.
				tokener.back();
				keyString = tokener.nextValue().toString();
				c = tokener.nextClean();
				// With "a=>1" the '>' is consumed. With "a=1" the character after '=' is pushed
				// back so that it belongs to the value.
				if (c == '=') {
					if (tokener.next() != '>') {
						tokener.back();
					}
				} else if (c != ':') {
					throw tokener.syntaxError("Need a ':' after a key");
				}
				
				Object v = tokener.nextValue();
				
				//当前不是字符串分隔符，并且是函数头
				char peek = tokener.peek();
				boolean quoted = (peek == '\"') || (peek == '\'');
				// Function detection is skipped when the character right after the value is a
				// quote. When it applies, the body that follows is captured by brace counting.
				if( !quoted && JSONParseUtil.isFunctionHeader(v)) {
					String params = JSONParseUtil.getFunctionParams((String)v);
					int i = 0;
					StringBuffer sb = new StringBuffer();
					// The depth goes up at '{' and down at '}', and reading stops once it is back
					// to 0. The first character read must be '{'; otherwise the depth is still 0
					// after it and only that one character is captured. For "{var d = a+b;}" the
					// depth goes 1 and then 0, and the whole text is captured.
					while(true) {
						char ch = tokener.next();
					   	// At end of input the loop stops with a depth above 0, so the check below
					   	// reports the unbalanced braces.
					   	if(ch == '\0') {
					   		break;
					   	}
					   	if(ch == '{') {
					   		i++;
					   	}
					   	if(ch == '}') {
					   		i--;
					   	}
					   	sb.append(ch);
					   	
					   	if(i == 0) {
					   		break;
					   	}
					   	
					}
					if(i != 0) {
						throw tokener.syntaxError("Unbalanced '{' or '}' on prop: "+v);
				   	}
					String text = sb.toString(); //function() { int x = 0 ;}
				  	// Removes the outer braces, so "{var d = a+b;}" becomes "var d = a+b;".
				  	text = text.substring(1,text.length()-1).trim();
					// The parameter text is split on commas, for example "a,b,c" into three names.
					// The parameter list is null when getFunctionParams gives null.
					v= new JSONFunction( params != null ? SH.$split(params, ",") : null,text);
				}
				
				jsonObject.put(keyString, v);

				// After a separator, a '}' ends the object, so "{a:1,}" keeps one entry. Any other
				// character is pushed back and the next key is read.
				switch (tokener.nextClean()) {
				case ';':
				case ',':
					if (tokener.nextClean() != '}') {
						tokener.back();
						continue;
					}
					break;
				case '}':
					break;
				default:
					throw tokener.syntaxError("Need a ',' or '}'");
				}

				// This is reached only once the closing brace has been consumed, and it leaves the
				// loop so that the map is returned.
				break;
			}
		} catch (RuntimeException jsone) {
			throw jsone;
		}
		return jsonObject;
	}
	
	
	
	public final static Object[] decodeArray(String s) {
		if (s == null || "".equals(s.trim()) || "null".equals(s.trim())) {
			return null;
		}
		s = s.trim();
		if (!s.startsWith("[") || !s.endsWith("]")) {
			throw new VeripException("ErrorJSON Array Object!");
		}
      
		return decodeArray(new JSONReader(s));
	}
	
	
	/**
	 * An empty "[]" returns a zero-length array whose runtime type is DataOrderedMap[], while
	 * non-empty results come from lists.toArray().
	 */
	public final static Object[] decodeArray(JSONReader tokener) {
		try {
			
			if (tokener.nextClean() != '[') {
				throw tokener.syntaxError("A JS Object Array text must start with '['");
			}
			
			char hd = tokener.nextClean();
			if(hd == ']') {
				return new DataOrderedMap[0];
			}
			tokener.back();
			
			DataList<Object> lists = new DataList<>();
			
			for (;;) {
				
				char c = tokener.nextClean(); // skip space
				// A comma with no value before it stores null. The comma is pushed back so that
				// the separator switch consumes it, so "[1,,2]" gives 1, null, 2.
				if( c == ',') {
					tokener.back();
					lists.add(null);
				} else {
					tokener.back();
					Object v = tokener.nextValue();
						char peek = tokener.peek();
						boolean quoted = (peek == '\"') || (peek == '\'');
						if( !quoted && JSONParseUtil.isFunctionHeader(v)) {
							String params = JSONParseUtil.getFunctionParams((String)v);
							int i = 0;
						
							StringBuffer sb = new StringBuffer();
							while(true) {
								
									char ch = tokener.next();
									
								   	if(ch == '\0') {
								   		break;
								   	}
								   	if(ch == '{') {
								   		i++;
								   	}
								   	if(ch == '}') {
								   		i--;
								   	}
								   	sb.append(ch);
								   	
								   	if(i == 0) {
								   		break;
								   	}
								   	
								}
								if(i != 0) {
									throw tokener.syntaxError("Unbalanced '{' or '}' on prop: "+v);
							   	}
								String text = sb.toString(); //function() { int x = 0 ;}
							  	text = text.substring(1,text.length()-1).trim();
								
								v= new JSONFunction( params != null ? SH.$split(params, ",") : null,text);
						  	
						}
						
						lists.add(v);
						
					
				}
				
				// A separator followed directly by ']' ends the array without adding a null, so
				// "[1,2,]" gives two elements.
				switch (tokener.nextClean()) {
				case ';':
				case ',':
					char n = tokener.nextClean();
					if (n != ']') {
						tokener.back();
						continue;
					}
					return lists.toArray();
				case ']':
					return lists.toArray();
				default:
					throw tokener.syntaxError("Need a ',' or ']'");
				}
			}
		} catch (RuntimeException jsone) {
			throw jsone;
		}
		
	}
	
	/**
	 * Gives the indentation for one line: an empty string when formatting is off or at level 0,
	 * otherwise the prefix (null is treated as "") plus two spaces per level. For example, level 2
	 * with prefix "" gives four spaces.
	 */
	private static String getPrefix(String prefix, int level, boolean well) {
		if (!well) {
			return "";
		}
		if (level == 0) { // 最外层不需要前缀
			return "";
		}
		String s = (prefix == null) ? "" : prefix;
		for (int i = 0; i < level; i++) {
			s += "  ";
		}
		s += "";
		return s;
	}
	
	/**
	 * Without a raw object no class name is written and comments are looked up with no class.
	 */
	private static String encodeMap(Map<String, ?> obj, DataEncodeContext ctx,  int maxlevel,
			int level, boolean well, final String prefix,String keytree) {
		return encodeMap(null, obj,ctx,maxlevel,level,well,prefix, keytree);
	}

	/**
	 * Collects one string per property, each made of an optional comment, the name and the encoded
	 * value, and then joins them between the context's object delimiters. The optional __keytree__
	 * and __classname__ entries come first.
	 */
	private static String encodeMap(Object rawobj, Map<String, ?> obj, DataEncodeContext ctx,  int maxlevel,
			int level, boolean well, final String prefix,String keytree) {

		StringBuffer sb = new StringBuffer();
		if (ctx == null)
			ctx = JSONEncodeContext.DEF_CTX; // JSON不需要写类型
		DataList<String> props = new DataList<String>();
		
		try {
			String cname = rawobj != null ? rawobj.getClass().getName() : null;
			if(cname == null) {
				cname = obj.getClass().getName();
			}
			if (ctx.printkeytree) {
				props.add(getPrefix(prefix, level + 1, well) + ctx.formatname("__keytree__", keytree));
			}
			if (ctx.isPrintclassname() && rawobj != null) { 
				props.add(getPrefix(prefix, level + 1, well) + ctx.formatname("__classname__", cname));
			}
			Set<String> ks = obj.keySet();
			for (String k : ks) {
				// Builds the dotted key path used for exclusion, renaming and comments: keytree
				// "order" and key "items" give "order.items", and at the top level the path is
				// just "items".
				String nextkt = keytree != null && !"".equals(keytree) ? keytree + "." + k : k;
				String s = "";
				
				// 必须排除
				if(ctx.isExclude(k, nextkt)) {
					continue;
				}
				/*
				 * 替换掉
				 */
				String n = k;
				// A rename is looked up by the plain key first and then by the full path. A
				// missing or empty mapping keeps the original key.
				if (ctx.nametoprops != null && (ctx.nametoprops.containsKey(n) || ctx.nametoprops.containsKey(nextkt))) {

					n = ctx.nametoprops.get(k);
					if (n == null || "".equals(n)) {
						n = ctx.nametoprops.get(nextkt);
					}
					if (n == null || "".equals(n)) {
						n = k;
					}
				}
				boolean valid = false;
				String cmt = null;
			
				if (ctx.printcomment) {
					// Errors while looking up a comment are ignored so that a missing comment does
					// not stop encoding. When formatting is on, the comment is followed by a line
					// break and the indentation.
					try {
						String cv = ctx.getComment(k,nextkt,rawobj != null ? rawobj.getClass() : null);
						if (cv != null && !"".equals(cv)) {
							cmt = ctx.formatcomment(cv) + (well ? "\r\n" : "") + getPrefix(prefix, level + 1, well);
						}
					} catch (Throwable tx) {
  
					}
				}
				s += cmt != null ? cmt : "";
				s += ctx.formatname(n);
				Object o = obj.get(k);
				String v = encodeSimpleObject(k,rawobj,o,ctx,maxlevel,level + 1,well,prefix,nextkt);
				// A null or empty encoded value, for example a map nested past maxlevel, drops the
				// whole property, including its name and comment.
				valid = v != null && !"".equals(v);
				if (valid) {
					s += v;
					props.add(getPrefix(prefix, level + 1, well) + s);
					
					/*
					 * 增加列表统计信息
					 */
					if (o != null && o instanceof DataList && ctx.isPrintliststat()) {
						n = n + ctx.getDatalistsufix();
						nextkt = (keytree != null && !"".equals(keytree)) ? (keytree + "." + n) : n;
						boolean out = true;
						if (ctx.isExclude(n, nextkt)) {
							out = false;
						}
						if (out) {
							cmt = null;
							if (ctx.printcomment) {
								try {
									String cv = ctx.getComment(n, nextkt, null);
									if (cv != null && !"".equals(cv)) {
										cmt = ctx.formatcomment(cv) + (well ? "\r\n" : "") + getPrefix(prefix, level + 1, well);
									}
								} catch (Throwable tx) {

								}
							}
							s = ((cmt != null) ? cmt : "") + ctx.formatname(n);
							DataListStatInfo si = new DataListStatInfo((DataList<?>) o);
							v = encodeSimpleObject(n,rawobj,si,ctx,maxlevel,level + 1, well, prefix, nextkt);
							valid = v != null && !"".equals(v);
							if (valid) {
								s += v;
								props.add(getPrefix(prefix, level + 1, well) + s);
							}
						}
						
					}
				}
			}

		} catch (Throwable tx) {
			// When isNoerror() is true the failure is rethrown as a VeripException. Otherwise it
			// is swallowed and the properties collected so far are still written.
			if(ctx.isNoerror()) {
				if (tx instanceof VeripException) {
					throw (VeripException) tx;
				} else {
					throw new VeripException(tx);
				}
			}
		} 
		sb.append(ctx.startobj());
		// When formatting is on and there are properties, each one goes on its own line and the
		// closing delimiter is indented to the current level.
		if (well && props.size() > 0) {
			sb.append("\n");
		}
		sb.append(props.join(!well ? "," : ",\n"));
		if (well && props.size() > 0) {
			sb.append("\n").append(getPrefix(prefix, level,  well));
		}
		sb.append( ctx.endobj());
		return sb.toString();
	}

	
	private static String encodeObject(Object object, DataEncodeContext ctx,  int maxlevel,
			int level, boolean well, final String prefix,String keytree) {
		// Converts the bean to a map using the converter chosen by isFieldbyget(). The bean itself
		// is passed on as the raw object, so the class name and comment lookups use its class.
		DataOrderedMap obj = ctx.isFieldbyget() ? DataOrderedMap.fromObjectAllGet(object) : DataOrderedMap.fromObject(object);
				return encodeMap(object, obj,ctx, maxlevel, level,  well,  prefix,keytree);
	}
	
	
	public static String encodeSimpleObject(Object o,DataEncodeContext ctx,int maxlevel,int level,boolean well,String prefix) {
		return encodeSimpleObject(null,o,ctx,maxlevel,level,well,prefix, null);
	}
	
	
	
	
	public static String encodeSimpleObject(Object o) {
		// The default entry points use maxlevel 5, level 0, prefix "" and keytree "", and a null
		// context, which falls back to JSONEncodeContext.DEF_CTX. The NoFormat variants only turn
		// formatting off.
		return encodeSimpleObject(null,o,null,5,0,true,"","");
		
	}
	
	public static String encodeSimpleObjectNoFormat(Object o) {
		return encodeSimpleObject(null,o,null,5,0,false,"","");
	}
	
	
	public static String encodeSimpleObject(Object o,DataEncodeContext ctx) {
		return encodeSimpleObject(null,o,ctx,5,0,true,"","");
	}
	
	public static String encodeSimpleObjectNoFormat(Object o,DataEncodeContext ctx) {
		return encodeSimpleObject(null,o,ctx,5,0,false,"","");
	}
	
	
	
	public static String encodeSimpleObject(String k,Object o,DataEncodeContext ctx,int maxlevel,int level,boolean well,String prefix,String keytree) {
		return encodeSimpleObject(k,null,o,ctx,maxlevel,level,well,prefix,keytree);
	}
	
	/**
	 * Core dispatcher. The value first goes through formatValueEx, and the type checks apply to
	 * its result, in a fixed order: null, Boolean and Character, Number, String, the date types,
	 * Map, Collection, array, and any other object as a bean.
	 */
	public static String encodeSimpleObject(String k,Object rawobj,
			Object o,DataEncodeContext ctx,
			int maxlevel,int level,boolean well,String prefix,String keytree) {
		
		if (ctx == null)
			ctx = JSONEncodeContext.DEF_CTX;	// 默认JSON输出方式
		try {
			String s = "";
			try {
			
			boolean valid = false;
			if (o == null) {
				s += ctx.formatvalue(null);
				valid = true;
			} else {
				// The date format is looked up by key and path before the value is transformed.
				String nfmt = ctx.getDateFormat(k,keytree);
				o = ctx.formatValueEx(o, rawobj, level, k, keytree);
				Class<?> c = o.getClass();
				if (c.isPrimitive() || c == Boolean.class || c == Character.class) {
					s += ctx.formatvalue(o);
					valid = true;
				} else if (o instanceof Number) {
					s += ctx.formatvalue(ZT.fmtNumber((Number) o, ctx.getValueFormatString(k,keytree)));
					valid = true;
				} else if (o instanceof String) {
					s += ctx.formatstring(ZT.jsonES(o.toString()));
					valid = true;
				} else if (o instanceof Date) {
					s += ctx.formatstring(ZT.fmtDate((Date) o,nfmt));
					valid = true;
				} else if (o instanceof Calendar) {
					s += ctx.formatstring(ZT.fmtDate((Calendar) o,nfmt));
					valid = true;
				} else if (o instanceof Cal) {
					s += ctx.formatstring(ZT.fmtDate((Cal) o,nfmt));
					valid = true;
				} else if (o instanceof Map<?, ?>) {
					// The depth limit applies only to maps and beans, and only past maxlevel. With
					// maxlevel 5 a map at level 5 is still encoded, but one at level 6 gives null
					// and is dropped.
					if (level > maxlevel) {
						return null;
					}
					s += encodeMap((Map<String, ?>) o, ctx, maxlevel, level, well, prefix, keytree);
					valid = true;
				} else if (o instanceof Collection) { // Map,List(Set)
					s += ctx.startarr();
					Collection<?> cc = (Collection<?>) o;
					DataList<String> as = new DataList<String>();
					String asv;
					boolean allsimple = true;
					for (Object no : cc) {
						// Elements reuse the same key and path, so per-key formats apply to each
						// one. An element whose encoding is null or empty is left out, while a
						// null element is written as the context's null value.
						asv = encodeSimpleObject(k,no, ctx, maxlevel, level + 1, well, prefix, keytree);
						if (asv != null && !"".equals(asv)) {
							as.add(asv);
							if (asv.startsWith(ctx.startobj()) || asv.startsWith(ctx.startarr())) { // 对象或者数组
								allsimple = false;
							}
						}
					}
					s += as.join(",");
					// Elements are joined with a plain comma. When any element is an object or an
					// array, the closing delimiter goes on a new indented line.
					if (!allsimple && well && as.size() > 0) {
						s += ("\n" + getPrefix(prefix, level, well));
					}
					s += ctx.endarr();
					valid = true;
				} else if (c.isArray()) { // 数组类型
					s += ctx.startarr();
					DataList<String> as = new DataList<String>();
					int alen = Array.getLength(o);
					String asv;
					boolean allsimple = true;
					for (int i = 0; i < alen; i++) {
						Object no = Array.get(o, i);
						asv = encodeSimpleObject(k,no, ctx, maxlevel, level + 1, well, prefix, keytree);
						if (asv != null && !"".equals(asv)) {
							as.add(asv);
							if (!(asv.startsWith(ctx.startobj()) || asv.startsWith(ctx.startarr()))) { // 对象或者数组
							
							} else {
								allsimple = false;
							}
						}
					}
					s += as.join(",");
					if (!allsimple && well && as.size() > 0) {
						s += ("\n" + getPrefix(prefix, level, well));
					}
					s += ctx.endarr();
					valid = true;
				} else {
					if (level > maxlevel) {
						return null;
					}
					s += encodeObject(o, ctx, maxlevel, level, well, prefix,keytree);
					valid = true;
				}
			}
			if (!valid)
				throw new VeripException("Invalid Data:" + o);
			return s;
			} catch (Throwable sx) {
				if(sx instanceof VeripException) {
					throw sx;
				} else {
					throw new VeripException(sx);
				}
			}
		} catch (Throwable tx) {
			if(ctx.isNoerror()) {
				if(tx instanceof VeripException) {
					throw (VeripException)tx;
				} else {
					throw new VeripException(tx);
				}
			}
			return  null; 
		}
	}
	
}
