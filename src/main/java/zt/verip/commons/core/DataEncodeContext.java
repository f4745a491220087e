/*
 * Holds the settings consulted while encoding objects to text: per-property tables for exclusions,
 * date patterns, renames, value formats and user comments, plus boolean switches and the root tag.
 * Each table lookup takes several candidate keys, trims them and returns the first hit, so callers
 * can pass a qualified key before a plain one. The add methods create a table on first use and
 * return this for chaining. getComment tries user comments, then a cache, then a Comment
 * annotation found by reflection. The format methods build JSON tokens, wrapped in colored span
 * tags when jsonashtmldoc is set.
 */
package zt.verip.commons.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import zt.verip.commons.annotation.Comment;

public class DataEncodeContext {

	/**
	 * Shared public instance; since its fields are public and mutable, any change made through
	 * this reference is seen by every caller that uses it.
	 */
	public static final DataEncodeContext DEF_DATA_CTX = new DataEncodeContext();
	/**
	 * Adds no members, so an instance behaves exactly like the base context.
	 */
	public static final class UnkownDataEncodeContext extends DataEncodeContext {

	}
	/**
	 * Per-instance cache of reflected comments keyed by the class-qualified name; null results are
	 * stored too, so a missing annotation is looked up only once per key.
	 */
	private Map<String,String> cachecommits = new HashMap<String, String>();

	public HashSet<String> excludes ;
	public Map<String,String> dateformats;
	public Map<String,String> nametoprops;

	/**
	 * An entry may be a DataEncodeFormater, a Map used as a value-to-value table, or a String read
	 * by getValueFormatString; formatValue ignores other types.
	 */
	public Map<String,Object> valueformats;
	/**
	 * Filled by addComment; these entries win over reflected and cached comments in getComment.
	 */
	public Map<String,String> usercommits;

	public boolean noerror = false;
	public boolean hastype = false;
	public boolean hasveripnode = true;
	public String roottag = "verip";
	public boolean appendroottag = true;
	public boolean fieldbyget = true;
	public boolean printkeytree = false;
	public boolean printliststat = true;
	public boolean printclassname = false;
	public String datalistsufix = "DataListPageStat";
	public boolean printcomment = false;
	public boolean jsonashtmldoc = false;
	public boolean propasattr = false;

	/**
	 * Returns true as soon as any key, after trimming, is in excludes; null or blank keys are
	 * skipped and a null set excludes nothing. For example isExclude(" name ", null) matches an
	 * entry "name".
	 */
	public boolean isExclude(String ... ks){
		if(excludes == null) return false;
		for (String k : ks) {
			if(k != null && !"".equals(k.trim()) && excludes.contains(k.trim())) return true;
		}
		return false;
	}

	/**
	 * Same first-match rule as isExclude: the earliest non-blank key with an entry wins, so pass
	 * the most specific key first.
	 */
	public String getDateFormat(String ... ks){
		if(dateformats == null) return null;
		for (String k : ks) {
			if(k != null && !"".equals(k.trim()) && dateformats.containsKey(k.trim())) return dateformats.get(k.trim());
		}
		return null;
	}

	public String getName(String ... ks){
		if(nametoprops == null) return null;
		for (String k : ks) {
			if(k != null && !"".equals(k.trim()) && nametoprops.containsKey(k.trim())) return nametoprops.get(k.trim());
		}
		return null;
	}

	public Object getValueFormat(String ... ks){
		if(valueformats == null) return null;
		for (String k : ks) {
			if(k != null && !"".equals(k.trim()) && valueformats.containsKey(k.trim())) return valueformats.get(k.trim());
		}
		return null;
	}
	/**
	 * Only a String entry counts; a key whose entry is a formatter or Map is passed over and the
	 * next key is tried, and any exception yields null.
	 */
	public String getValueFormatString(String ... ks){
		try {
			if(valueformats == null) return null;
			for (String k : ks) {
				if(k != null && !"".equals(k.trim()) && valueformats.containsKey(k.trim())){
					Object o = valueformats.get(k.trim());
					if(o instanceof String) return (String) o;
				}
			}
			return null;
		} catch (Throwable tx) {
			return null;
		}
	}
	/**
	 * @return 不导出的属性
	 */
	public HashSet<String> getExcludes() {
		return excludes;
	}


	public void setExcludes(HashSet<String> excludes) {
		this.excludes = excludes;
	}


	/**
	 * @return 日期格式化字符串
	 */
	public Map<String, String> getDateformats() {
		return dateformats;
	}


	public void setDateformats(Map<String, String> dateformats) {
		this.dateformats = dateformats;
	}


	/**
	 * @return 属性名别名替换
	 */
	public Map<String, String> getNametoprops() {
		return nametoprops;
	}


	public void setNametoprops(Map<String, String> nametoprops) {
		this.nametoprops = nametoprops;
	}


	/**
	 * @return 值替换或格式化
	 */
	public Map<String, Object> getValueformats() {
		return valueformats;
	}


	public void setValueformats(Map<String, Object> valueformats) {
		this.valueformats = valueformats;
	}

	/**
	 * Looks up k alone; a DataEncodeFormater receives the context, the raw owner object, the key
	 * and the value, while a Map replaces the value by its entry, giving null when o is not a key
	 * there. A missing format, any other type, or an exception from the formatter leaves o
	 * unchanged.
	 */
	public Object formatValue(String k,Object o,Object rawobj,int level) {
		if(this.valueformats == null || k== null) return o;
		Object fmt = getValueFormat(k);

		try {
			if(fmt == null) return o;
			else if(fmt instanceof DataEncodeFormater) return ((DataEncodeFormater)fmt).format(this,rawobj,k,o);
			else if(fmt instanceof Map) return ((Map) fmt).get(o);

		} catch (Throwable tx) {
			//有可能格式化出错
		}
		return o;
	}



	/**
	 * Like formatValue but tries several keys in order; the formatter always receives ks[0] as its
	 * key, even when a later key supplied the format. An empty ks finds no format and returns o.
	 */
	public Object formatValueEx(Object o,Object rawobj,int level,String ... ks) {
		if(this.valueformats == null || ks== null) return o;
		Object fmt = getValueFormat(ks);
		try {
			if(fmt == null) return o;
			else if(fmt instanceof DataEncodeFormater) return ((DataEncodeFormater)fmt).format(this,rawobj,ks[0],o);
			else if(fmt instanceof Map) return ((Map) fmt).get(o);

		} catch (Throwable tx) {
			//有可能格式化出错
		}
		return o;
	}

	/**
	 * A null name or format is ignored; a later call with the same name replaces the earlier
	 * entry.
	 */
	public DataEncodeContext addFormat(String propname,Object o){
		if(o == null || propname == null) return this;
		if(valueformats == null) valueformats = new DataMap();
		valueformats.put(propname, o);
		return this;
	}

	public DataEncodeContext addDate(String propname,String fmt){
		if(fmt == null || propname == null) return this;
		if(dateformats == null) dateformats = new HashMap<String, String>();
		dateformats.put(propname, fmt);
		return this;
	}

	public DataEncodeContext addName(String propname,String newname){
		if(newname == null || propname == null) return this;
		if(nametoprops == null) nametoprops = new HashMap<String, String>();
		nametoprops.put(propname, newname);
		return this;
	}
	/**
	 * Takes alternating pairs of property and new name, each prefixed when prefix is non-empty.
	 * For example addNames("user", "id", "uid", "nm", "name") maps user.id to uid and user.nm to
	 * name. An odd trailing entry is ignored, and a null array throws inside the try and is
	 * swallowed.
	 */
	public DataEncodeContext addNames(String prefix,String ... maps){
		try {
			boolean hasprefix = (prefix != null && !"".equals(prefix));
			// A prefix that already ends in a dot does not get a second one.
			boolean hasdot = hasprefix && prefix!= null && prefix.endsWith(".");
			if(hasprefix && !hasdot)prefix = prefix +".";

			for(int i = 0;i < (maps.length -1);i+=2){
				if(hasprefix){
					addName(prefix+maps[i],maps[i+1]);
				}else{
					addName(maps[i],maps[i+1]);
				}
			}
		} catch (Throwable tx) {

		}
		return this;
	}

	/**
	 * A null name creates nothing; an empty name still creates the set but adds no entry.
	 */
	public DataEncodeContext addExclude(String propname){
		if(propname == null){
			return this;
		}
		if(this.excludes == null) {
			this.excludes = new HashSet<String>();
		}
		if(propname !=null && !"".equals(propname)){
			this.excludes.add(propname);
		}

		return this;
	}
	public DataEncodeContext addExcludes(String... propname){
		if(propname == null) return this;
		for (String s : propname) {
			if(s!=null && !"".equals(s)) addExclude(s);
		}
		return this;
	}



	public DataEncodeContext addComment(String propname,String commit){
		if(propname == null || "".equals(propname)) return this;
		if(commit == null || "".equals(commit)) return this;
		if(usercommits == null) usercommits = new HashMap<String, String>();
		usercommits.put(propname, commit);
		return this;
	}


	/**
	 * Tries three keys in order, the class-qualified name, the tree name, then the bare property,
	 * checking user comments before the cache for each. On a full miss with a class it reads the
	 * Comment annotation through the getter or the public field, chosen by fieldbyget, and caches
	 * the result under the qualified name only. Without a class, or on any exception, it returns
	 * null.
	 */
	public String getComment(String propname,String treename,Class<?> c){
		String cmt = null;
		try {

			// For a class named a.b.User and property name, the first key is a.b.User.name; with
			// no class it is just the property.
			String namea = c == null? propname : (c.getName()+"." + propname);
			String[] cks = new String[]{namea,treename,propname};
			String v = null;

			for(String key : cks){
				if(usercommits != null && usercommits.containsKey(key)) return usercommits.get(key);
				if(cachecommits.containsKey(key)) {
					return cachecommits.get(key);
				}
			}

			if(c != null){
				if(v == null || "".equals(v)){
					if(fieldbyget){
						v = getMethodComment(c, propname);
					}else{
						v = getFieldComment(c, propname);
					}
					cachecommits.put(namea, v);
				}
			}
			cmt = v;
			return cmt;
		} catch (Throwable tx) {

		}
		return cmt;
	}




	/**
	 * Uses getField, so only public fields, inherited ones included, are seen; a missing field or
	 * annotation gives null.
	 */
	private String getFieldComment(Class<?> c, String propname) {
		try {
			Field mt = null;
			try {
				try {
					mt = c.getField(propname);
				} catch (Throwable tx) {
				}
				if(mt == null ) return null;
				Comment cmt = mt.getAnnotation(Comment.class);
				if(cmt == null) return null;
				return cmt.comment();
			} catch (Throwable tx) {
				return null;
			}

		} catch (Throwable tx) {
			return null;
		}
	}


	/**
	 * Builds accessor names by upper-casing the first letter, so property name gives getName and
	 * then isName if getName is missing. The method's own Comment annotation is preferred, then
	 * the one on its return type. An empty property name throws in substring and yields null.
	 */
	private String getMethodComment(Class<?> c, String propname) {
		try {
			String m = "get"+ propname.substring(0, 1).toUpperCase() + propname.substring(1);
			String mb = "is"+ propname.substring(0, 1).toUpperCase()+ propname.substring(1);
			Method mt = null;
			try {
				try {
					mt = c.getMethod(m);
				} catch (Throwable tx) {
					// no getter, fall back to the boolean "is" accessor
					mt = c.getMethod(mb);
				}
				if(mt == null ) return null;
				Comment cmt = mt.getAnnotation(Comment.class);
				if(cmt == null) {
					Class<?> ct = mt.getReturnType();
					cmt = ct.getAnnotation(Comment.class);
				}
				if(cmt == null)	return null;
				return cmt.comment();
			} catch (Throwable tx) {
				return null;
			}

		} catch (Throwable tx) {
			return null;
		}
	}

	public boolean isNoerror() {
		return noerror;
	}

	public void setNoerror(boolean noerror) {
		this.noerror = noerror;
	}

	public boolean isHastype() {
		return hastype;
	}
	public void setHastype(boolean hastype) {
		this.hastype = hastype;
	}
	public boolean isFieldbyget() {
		return fieldbyget;
	}
	public void setFieldbyget(boolean fieldbyget) {
		this.fieldbyget = fieldbyget;
	}

	public boolean isPrintkeytree() {
		return printkeytree;
	}

	public void setPrintkeytree(boolean printkeytree) {
		this.printkeytree = printkeytree;
	}

	public boolean isPrintliststat() {
		return printliststat;
	}

	public void setPrintliststat(boolean printliststat) {
		this.printliststat = printliststat;
	}

	/**
	 * Restores the default when the suffix was set to null or empty, so callers never get a blank
	 * suffix.
	 */
	public String getDatalistsufix() {
		if(datalistsufix == null || "".equals(datalistsufix)){
			datalistsufix = "DataListPageStat";
		}
		return datalistsufix;
	}

	public void setDatalistsufix(String datalistsufix) {
		this.datalistsufix = datalistsufix;
	}

	public boolean isPrintclassname() {
		return printclassname;
	}

	public void setPrintclassname(boolean printclassname) {
		this.printclassname = printclassname;
	}

	/**
	 * Opening tag with an inline color; each token method adds it and the closing spane only when
	 * jsonashtmldoc is set.
	 */
	String span(String c){
		return "<span style=\"color:"+c+"\">";
	}
	String spane(){
		return "</span>";
	}

	public String formatname(String key){
		//#000000
		return (jsonashtmldoc ?span("#000000"):"") + "\""+key+"\":" + (jsonashtmldoc ?spane():"") ;
	}
	/**
	 * Key token followed by a quoted value, e.g. formatname("a", "b") gives "a":"b" in plain mode.
	 */
	public String formatname(String key,String sv){
		return formatname(key) + formatstring(sv);
	}

	public String formatcomment(String v){
		return (jsonashtmldoc ?span("#236e25"):"") + "/** "+v+" **/" + (jsonashtmldoc ?spane():"") ;
	}
	/**
	 * A null value becomes an empty quoted string rather than the literal null.
	 */
	public String formatstring(String v){
		//#0000ff
		return (jsonashtmldoc ?span("#0000ff"):"") + "\"" + (v == null?"":v) + "\"" + (jsonashtmldoc ?spane():"") ;
	}
	/**
	 * Unquoted output of toString, with null written as the literal null.
	 */
	public String formatvalue(Object v){
		return (jsonashtmldoc ?span("#0000bc"):"") + (v == null?"null":v.toString()) + (jsonashtmldoc ?spane():"") ;
	}
	/**
	 * The four bracket methods share one span color, so braces and brackets look alike in HTML
	 * mode.
	 */
	public String startobj(){
		return (jsonashtmldoc ?span("#3a0099"):"") + "{" + (jsonashtmldoc ?spane():"") ;
	}
	public String endobj(){
		return (jsonashtmldoc ?span("#3a0099"):"") + "}" + (jsonashtmldoc ?spane():"") ;
	}
	public String startarr(){
		return (jsonashtmldoc ?span("#3a0099"):"") + "[" + (jsonashtmldoc ?spane():"") ;
	}
	public String endarr(){
		return (jsonashtmldoc ?span("#3a0099"):"") + "]" + (jsonashtmldoc ?spane():"") ;
	}



}
