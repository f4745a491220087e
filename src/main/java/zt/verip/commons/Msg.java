/*
 * Looks up display text for a message key or prefix in PageMessage, after resolving a language and
 * charset. The overloads without a language read "default.language" and "default.charset" from
 * StringManager. They fall back to "zh-cn" and "utf-8" when those values are null or empty.
 */
package zt.verip.commons;

import zt.verip.commons.core.DataList;
import zt.verip.commons.core.PageMessage;
import zt.verip.commons.core.VKPair;
import zt.verip.commons.util.StringManager;

/**
 * 显示信息工具类，通过properties读取多语言显示信息
 */
public class Msg {
	/**
	 * 通过properties读取显示信息
	 * @param s String MSG.XX值
	 * @return String
	 */
	public static String format(final String s){
		String lang=null;
		String charset=null;
		if(lang==null){
			lang=StringManager.getInstance().getValue("default.language");
		}
		if(charset==null){
			charset=StringManager.getInstance().getValue("default.charset");
		}
		if(charset==null||"".equals(charset)){
			charset="utf-8";
		}
		if(lang==null||"".equals(lang)){
			lang="zh-cn";
		}
		
		String ss=PageMessage.getInstance().getValue(s,(lang!=null&&(!"".equals(lang)))?lang:"zh-cn",charset);
		// A missing or empty translation returns the key itself, so the caller still gets text to
		// show.
		if(ss!=null&&!"".equals(ss)){
			return ss;
		}
		return s;
	}
	/**
	 * 通过properties读取显示信息
	 * @param s String MSG.XX值
	 * @return String
	 */
	public static String format(final String s,String lang,String charset){
		if(charset==null||"".equals(charset)){
			charset="utf-8";
		}
		if(lang==null||"".equals(lang)){
			lang="zh-cn";
		}
		String ss=PageMessage.getInstance().getValue(s,lang,charset);
		if(ss!=null&&!"".equals(ss)){
			return ss;
		}
		return s;
	}
	/**
	 * 通过properties读取显示信息
	 * @param s String MSG.XX值
	 * @return String
	 */
	public static String format(final String s,String lang){
		// The charset is fixed to utf-8, and a null or empty lang still becomes zh-cn in the
		// three-argument overload.
		return format(s,lang,"utf-8");
	}
	
	public static DataList<String> getKeyLists(final String kprefix, String lang ){		
		return  PageMessage.getInstance().getPropertyKeyList(kprefix, lang);
	}
	public static DataList<VKPair<String, String>> getPropertyValues(final String prefix,String lang, String charset){
		return PageMessage.getInstance().getPropertyValues(prefix, lang, charset);
	}
	
	public static DataList<String> getKeyLists(final String kprefix){
		String lang=null;
		String charset=null;
		if(lang==null){
			lang=StringManager.getInstance().getValue("default.language");
		}
		if(charset==null){
			charset=StringManager.getInstance().getValue("default.charset");
		}
		if(charset==null||"".equals(charset)){
			charset="utf-8";
		}
		if(lang==null||"".equals(lang)){
			lang="zh-cn";
		}
		return  PageMessage.getInstance().getPropertyKeyList(kprefix, lang);
	}
	
	public static DataList<VKPair<String, String>> getPropertyValues(final String prefix){
		String lang=null;
		String charset=null;
		if(lang==null){
			lang=StringManager.getInstance().getValue("default.language");
		}
		if(charset==null){
			charset=StringManager.getInstance().getValue("default.charset");
		}
		if(charset==null||"".equals(charset)){
			charset="utf-8";
		}
		if(lang==null||"".equals(lang)){
			lang="zh-cn";
		}
		// Resolves the same defaults as format(String) before reading the key-value pairs under
		// the prefix.
		return PageMessage.getInstance().getPropertyValues(prefix, lang, charset);
	}
}
