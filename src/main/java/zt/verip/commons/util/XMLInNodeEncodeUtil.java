/*
 * Serializes a Java value into an XML fragment in which simple values become element text or
 * attributes and nested values become child elements. The public overloads fill in defaults (depth
 * limit 5, level 0, indentation on or off) and reach the ten-argument encodeSimpleObject. That
 * method classifies the value with isBasic, formats scalars through basicValue and the
 * DataEncodeContext, and recurses for collection elements, array items and non-basic map or bean
 * entries. Each recursive call returns a finished element string, which the parent joins with CRLF
 * between its own open and close tags, indented by getPrefix according to level and the well flag.
 */
package zt.verip.commons.util;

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
import zt.verip.commons.core.DataOrderedMap;
import zt.verip.commons.json.JSONTestObject;

public final class XMLInNodeEncodeUtil {
	
	/**
	 * Builds the indent for a nesting level: empty when formatting is off or at the root,
	 * otherwise prefix (null treated as empty) followed by two spaces per level, so prefix " " at
	 * level 2 gives five spaces.
	 */
	private static String getPrefix(String prefix,int level,boolean well){
		if(!well || level==0){
			return "";
		}
		String s = prefix==null?"":prefix;
		int i=0;
		while(i<level){
			s+="  "; 
			i++;
		}
		s+="";
    	return s;
    }
    
    /**
     * Passes a null keytree, which the main encoder handles the same way as an empty one.
     */
    public static String encodeSimpleObject(Object o,DataEncodeContext ctx,int maxlevel,int level,boolean well,String prefix){
    	return encodeSimpleObject(null,o,ctx,maxlevel,level,well,prefix,null);
    }
    
    /**
     * Formatted output with the default context and a depth limit of 5; with no key given, the
     * root tag falls back to "verip".
     */
    public static String encodeSimpleObject(Object o){
    	return encodeSimpleObject(null,o,null,5,0,true,"","");
    }
    
    public static String encodeSimpleObjectNoFormat(Object o){
    	return encodeSimpleObject(null,o,null,5,0,false,"","");
    }
    
    public static String encodeSimpleObject(Object o,DataEncodeContext ctx){
    	return encodeSimpleObject(null,o,ctx,5,0,true,"","");
    }
    
    public static String encodeSimpleObjectNoFormat(Object o,DataEncodeContext ctx){
    	return encodeSimpleObject(null,o,ctx,5,0,false,"","");
    }
    
    /**
     * Uses the key as the element tag and passes no raw object, so comment lookups for this
     * element receive a null class.
     */
    public static String encodeSimpleObject(String k,Object o,DataEncodeContext ctx,int maxlevel,int level,boolean well,String prefix,String keytree){
    	return encodeSimpleObject(k,k,null,o,ctx,maxlevel,level,well,prefix,keytree);
    }
    
    /**
     * Decides which values are written as text or attributes rather than expanded: booleans,
     * characters, numbers, strings, Date, Calendar and Cal. Null is not basic, so a null map entry
     * becomes an empty child element instead of an attribute.
     */
    private static boolean isBasic(Object o,DataEncodeContext ctx){
    	if(o==null){return false;}
    	Class<?> c = o.getClass();
    	boolean valid = false;
        
        if(c.isPrimitive() || c == Boolean.class
        		 || c == Character.class
        		 ){
        	valid = true;
      	  }else if(o instanceof Number){
      		  valid = true;
      	  }else if(o instanceof String){
      		  valid = true;
      	  }else if(o instanceof Date){
      		  valid = true;
      	  }else if(o instanceof Calendar){
      		  valid = true;
      	  }
      	  else if(o instanceof Cal){
        	  valid = true;
          }
        return valid;
    }
    
    private static String basicValue(Object rawobj,Object o,DataEncodeContext ctx,
    		int level,String k,String keytree){
    	String s = "";
    	  // The date pattern is looked up before formatValueEx runs, and the branch below is
    	  // chosen by the class of the value formatValueEx returns, so a returned type not listed
    	  // here yields an empty string.
    	  String nfmt = ctx.getDateFormat(k,keytree);
    	  o = ctx.formatValueEx(o, rawobj, level, k, keytree);
    	  Class<?> c = o.getClass();
          if(c.isPrimitive() || c == Boolean.class
        	 || c == Character.class
        	 ){
        	  s+=o.toString();
          }else if(o instanceof Number){
        	  s+=ZT.fmtNumber((Number)o, ctx.getValueFormatString(k,keytree));
          }else if(o instanceof String){
        	  
        	  // Only strings are XML-escaped here; numbers and dates are rendered through the
        	  // context's patterns.
        	  s+=XML.es(o.toString());
          }else if(o instanceof Date){
        	  s+=ZT.fmtDate((Date)o, nfmt); //时间用指定格式去输出
          }else if(o instanceof Calendar){
        	  s+=ZT.fmtDate((Calendar)o, nfmt);
          }
          else if(o instanceof Cal){
        	  s+=ZT.fmtDate(((Cal)o).getCalendar(), nfmt);
          }
          return s;
    }
    
    /**
     * Produces one complete element: an optional comment block, the open tag with attributes, then
     * either text data or child elements, then the close tag. A null ctx falls back to the shared
     * default context.
     */
    public static String encodeSimpleObject(String k,String tag,Object rawobj,Object o,DataEncodeContext ctx,int maxlevel,int level,boolean well,String prefix,String keytree){
    	  if(ctx == null){ctx = DataEncodeContext.DEF_DATA_CTX;}
    	  StringBuffer sb = new StringBuffer();

    	  DataList<String> props = new DataList<String>();
    	  DataList<String> subtags = new DataList<String>();
    	  DataList<String> comments = new DataList<String>();
    	  String data = null;
    	  
    	  if(tag == null || "".equals(tag)){
    		  tag = (k != null && !"".equals(k))?k:"verip";
    	  }
    	  
    	  try{
    	  if(keytree==null || "".equals(keytree)){keytree = k;}
    	  // nextkt is the dotted key path used for comment lookups; for keytree "order" and k
    	  // "item" it is "order.item". Recursive calls pass on keytree, not nextkt.
    	  String nextkt = (keytree != null && !"".equals(keytree))?keytree+"."+k:k;
    	  
    	  if(ctx.printcomment){
    		  // A failing comment lookup is caught and ignored so it does not stop encoding.
    		  try{
    	    	  String cv = ctx.getComment(k,nextkt,(rawobj != null)?rawobj.getClass():null);
    	    	  if(cv != null && !"".equals(cv)){
    	    		  comments.append(cv);
    	    	  }
    		  }catch(Throwable tx){}
    	  }
    	  
    	  if(o != null){
    		  Class<?> c = o.getClass();
    		  if(isBasic(o,ctx)){
    			  data = basicValue(rawobj,o,ctx,level,k,keytree);
    		  }else if(o instanceof Collection){
    			  // basic bean properties of the collection become attributes, its elements become child nodes
    			  Map<?,?> obj = ctx.isFieldbyget()?
    	        		  DataOrderedMap.fromObjectAllGet(o):
    	        		  DataOrderedMap.fromObject(o);
    	        		  Set<?> ks = null;
    	        		  if(obj != null){
    	        			  ks = obj.keySet();
    	        			  for(Object objk : ks){
    	        				  String kname = objk.toString();
    	        				  Object vo = obj.get(objk);
    	        				  
    	        				  if(isBasic(vo, ctx)){
    	        					  // Attributes are built from the raw property value through
    	        					  // XML.p rather than basicValue, so context value and date
    	        					  // formatting is not applied to them.
    	        					  props.append(XML.p(kname, vo).trim());
    	        					  if(ctx.printcomment){
    	        						  try{
    	        	        	    	  String cv = ctx.getComment(kname,nextkt,(rawobj != null)?rawobj.getClass():null);
    	        	        	    	    if(cv != null && !"".equals(cv)){
    	        	        	    	    	comments.append(kname+" - "+cv);
    	        	        	    	    }
    	        						  }catch(Throwable tx){}
    	        	    	    	  }
    	        				  }
    	        			  }
    	        		  }
    	        		  for(Object ca:((Collection<?>) o)){
    	        			  // Items get the tag "verip-data" but keep k, so comments and formats
    	        			  // still resolve by the owning key. Collections and arrays are
    	        			  // expanded at any level; only the map and bean branch checks
    	        			  // maxlevel.
    	        			  String s = XMLInNodeEncodeUtil.encodeSimpleObject(k, "verip-data", ca, ca, ctx, maxlevel, level+1, well, prefix, keytree);
    	        			  subtags.append(s);
    	        		  }
    		  }
    		  else if(c.isArray())
        	  {
        		  int alen = Array.getLength(o);
        		  for(int i=0;i<alen;i++){
        			  Object ca = Array.get(o, i); 
        			  String s = XMLInNodeEncodeUtil.encodeSimpleObject(k, "verip-data", ca, ca, ctx, maxlevel, level+1, well, prefix, keytree);
        			  subtags.append(s);
        		  }
        		  
        	  }
        	  else if(level <= maxlevel){
        		  // Maps and beans deeper than maxlevel are left as empty elements.
        		  Map<?,?> obj = null;
        		  if(o instanceof Map){
        			  obj = (Map<?,?>)o;
        		  }else{
        			  // Beans are turned into a key/value map first, either through all getters or
        			  // through fields, depending on the context setting.
        			  obj = ctx.isFieldbyget()?
        	        		  DataOrderedMap.fromObjectAllGet(o):
        	        		  DataOrderedMap.fromObject(o);
        		  }
        		  
        		  Set<?> ks = null;
        		  if(obj != null){
        			  ks = obj.keySet();
        			  for(Object objk : ks){
        				  String kname = objk.toString();
        				  Object vo = obj.get(objk);
        				  
        				  if(isBasic(vo, ctx)){
        					  props.append(XML.p(kname, vo).trim());
        					  if(ctx.printcomment){
        						  try{
        	        	    	  String cv = ctx.getComment(kname,nextkt,(rawobj != null)?rawobj.getClass():null);
        	        	    	    if(cv != null && !"".equals(cv)){
        	        	    	    	comments.append(kname+" - "+cv);
        	        	    	    }
        						  }catch(Throwable tx){}
        	    	    	  }
        				  }else{
        					  // Non-basic and null entries become child elements named after their
        					  // key, one level deeper; a null entry ends up as an empty
        					  // self-closing element.
        					  String s = XMLInNodeEncodeUtil.encodeSimpleObject(kname, kname, vo, vo, ctx, maxlevel, level+1, well, prefix, keytree);
        					  subtags.append(s);
        				  }
        			  }
        		  }
        	  }
    	  }//end deal object
    	  
    	  }catch(Throwable tx){
    		  // When isNoerror() is true, failures are rethrown as VeripException. Otherwise they
    		  // are swallowed and the element is still emitted from whatever props, subtags and
    		  // data were gathered before the failure.
    		  if(ctx.isNoerror()){
    			  if(tx instanceof VeripException){
    				  throw (VeripException)tx;
    			  }
    			  throw new VeripException(tx);
    		  }
    	  }
    	  
    	  // At level 1 with formatting on this is three spaces; with well false it is empty, but
    	  // CRLF breaks are still written around comments and children.
    	  String curprefix = getPrefix(" ", level, well);
          
    	  if(comments.size() > 0){
    		  sb.append(curprefix).append("<!--**\r\n").append(curprefix+"  ");
    		  sb.append(comments.join("\r\n"+curprefix+"  "));
    		  sb.append("\r\n").append(curprefix).append("**-->\r\n");
    	  }
    	  sb.append(curprefix);
          
          sb.append("<"+tag);
          if(props.size() > 0){
        	  sb.append(" "+props.join(" "));
          }
          
          // Self-closing only when there is neither data nor children; a basic value that formats
          // to an empty string still produces an open and close pair.
          if(subtags.size() == 0 && data == null){
        	  sb.append("/>");
          }else{
        	  sb.append(">").append((data==null)?"":data);
        	  if(subtags.size()>0){
        		  sb.append("\r\n");
        		  sb.append(subtags.join("\r\n"));
            	  sb.append("\r\n");
            	  // Children already carry their own indent from their recursive call, so only the
            	  // closing tag needs curprefix here.
            	  sb.append(curprefix).append("</"+tag+">");
        	  }else{
        		  sb.append("</"+tag+">");
        	  }
          }
    	  
    	  return sb.toString();
      }
 
  public static void main(String ...args) throws Throwable{
	  
	  // Sets fields on the shared default context, so the changes also affect later calls that
	  // pass that context or null.
	  DataEncodeContext ec =  DataEncodeContext.DEF_DATA_CTX;
	  ec.printcomment = true;
	  ec.hasveripnode = true;
	  ec.hastype = false;
	  ec.jsonashtmldoc = true;
	  ec.printclassname = true;
	  JSONTestObject tobj = new JSONTestObject();
	  DataList<JSONTestObject> x = new DataList<JSONTestObject>();
	  x.add(tobj);
	  String s = XMLInNodeEncodeUtil.encodeSimpleObject(tobj,ec);
      
      System.out.println(s);
  }
}
