/*
 * Wraps one DOM element so that subclasses can read its attributes and text as strings, numbers or
 * dates, with defaults when a value is missing or bad. Child elements are found by their direct
 * tag name. A name-to-nodes map is built once, on the first lookup, and kept in childNodes until
 * destroryChildNodes clears it. getDataTag and getDataTags also keep the wrapper objects they
 * build in tags, so repeated calls return the same instances. toXML writes the node back out as
 * text, and prop appends escaped attributes to a caller's buffer. The static factories parse a
 * string or a file and wrap its root element.
 */
package zt.verip.commons.util;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 通过继承完成子类的XML文本转换
 *
 */
public abstract class XMLNode implements Serializable {
	private static final long serialVersionUID = -650960250095625543L;
	
	/**
	 * 一个实例用来确定其在父集合中的唯一
	 */
	protected String xmlKey =null;
	
	
	/**
	 * Sorts by the order field alone, ascending: order 2 against order 5 gives -1, and equal
	 * orders give 0 whatever the key or node.
	 */
	public int compareTo(XMLNode o) {
		if(order<o.order)return -1;
		if(order>o.order)return 1;
		return 0;
	}
	
	
	/**
	 * 当前节点的顺序
	 */
	protected int order =0;
	
	/**
	 * Filled from a node name by getAttribute(Node,String) or initChildNodes only while it is
	 * still null, so the first node passed there fixes it unless setTag is called.
	 */
	protected String tag =null;
	
	public static final String VERSION = "1.0"; 
	
	/**
	 * 原生的DOM节点
	 */
	protected Node node;
	
	/**
	 * 延迟初始化
	 */
	protected HashMap<Object, Object> childNodes = null;
	
	/**
	 * 子类解析的入口
	 */
	protected abstract void parse();
	
	public XMLNode(Node node) {
		this.node = node;
		this.childNodes = null;
		// The key is the current milliseconds, then "_", then the absolute value of milliseconds
		// times a random fraction, cut to a long. For example, 1000 ms with random 0.5 gives
		// "1000_500". Two keys made in the same millisecond differ only through the random part.
		setXmlKey(""+System.currentTimeMillis()+"_"+Math.abs((long)(System.currentTimeMillis()*Math.random())));
	}
	
	public XMLNode() {
		this.node = null;
		this.childNodes = null;
		setXmlKey(""+System.currentTimeMillis()+"_"+Math.abs((long)(System.currentTimeMillis()*Math.random())));
	}

	/**
	 * 将XML节点转换成字符串
	 * 
	 * @return
	 */
	public String toXML() {
		return toXML(node);
	}
	
	
	
	public String getXMLTextString(){
		return getXMLTextString("");
	}
	
	/**
	 * 按格式获取字符串表示
	 * @param tab
	 * @return
	 */
	public String getXMLTextString(String tab){
		// The tab argument has no effect, and the result is the same as toXML().
		return toXML();
	}
	
	/**
	 * 按格式获取字符串表示
	 * @param tab
	 * @param flag
	 * @return
	 */
	public String getXMLTextString(String tab,int flag){
		return toXML();
	}

	/**
	 * Attribute values and text are written as stored, without escaping, and CDATA sections
	 * keep their markers. Comment nodes are dropped, and elements without children close
	 * themselves, as in <a x="1"/>.
	 */
	public String toXML(Node node) {
		if (node == null)
			return "";
		StringBuffer xml = new StringBuffer();
		NodeList list = node.getChildNodes();
		NamedNodeMap attrs = node.getAttributes();
		xml.append("<" + node.getNodeName());
		Node nt = null;
		for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
			nt = attrs.item(i);
			// Attributes whose value is null are left out, so they don't appear as name="null".
			if (nt.getNodeType() == Node.ATTRIBUTE_NODE
					&& nt.getNodeValue() != null && nt.getNodeValue() != "")
				xml.append(" " + nt.getNodeName() + "=\"" + nt.getNodeValue()
						+ "\"");
		}
		if (list.getLength() == 0) {
			xml.append("/>");
			return xml.toString();
		}
		xml.append(">");
		// Children are walked in document order, and element children recurse, so the output nests
		// as deeply as the DOM does.
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeType() == Node.TEXT_NODE) {
				// A text node whose value is null adds nothing.
				xml.append(list.item(i).getNodeValue() == null
						&& list.item(i).getNodeValue() != "" ? ""
						: list.item(i).getNodeValue());
			} else if (list.item(i).getNodeType() == Node.CDATA_SECTION_NODE) {
				xml.append(XML.CDATA_BEGIN + list.item(i).getNodeValue() + XML.CDATA_END);
			} else if (list.item(i).getNodeType() != Node.COMMENT_NODE) {
				xml.append(toXML(list.item(i)));
			}
		}
		xml.append("</" + node.getNodeName() + ">");
		return xml.toString();
	}

	/**
	 * Defaults to removing line breaks and tabs from the collected text.
	 */
	public String getValue(Node node) {
		return getValue(node, true);
	}

	public String getAttribute(String name) {
		return getAttribute(node, name);
	}

	/**
	 * Returns null when the node has no attribute map, which is the case for non-element nodes, or
	 * when no attribute has that name. A null node throws NullPointerException, which the typed
	 * getters catch and turn into their default.
	 */
	public String getAttribute(Node node, String name) {
		if (tag == null)
			tag = node.getNodeName();
		if (node.getAttributes() != null
				&& node.getAttributes().getNamedItem(name) != null)
			return node.getAttributes().getNamedItem(name).getNodeValue();
		return null;
	}
	
	/**
	 * 或者数字值，如果异常返回默认值
	 * @param name
	 * @param def
	 * @return
	 */
	public int getIntAttr(String name, int... def) {
		try {
			// A missing attribute reaches Integer.valueOf as null and throws. That exception, like
			// the one for "12a", lands in the catch.
			return Integer.valueOf(getAttribute(name));
		} catch (Exception ex) {
		}
		// Only the first varargs value is used. getIntAttr("n") with no default gives 0.
		return def != null && def.length > 0 ? def[0] : 0;
	}
	
	/**
	 * 或者数字值，如果异常返回默认值
	 * @param name
	 * @param def
	 * @return
	 */
	public long getLongAttr(String name, long... def) {
		try {
			return Long.valueOf(getAttribute(name));
		} catch (Exception ex) {
		}
		return def != null && def.length > 0 ? def[0] : 0l;
	}
	
	/**
	 * 或者数字值，如果异常返回默认值
	 * @param name
	 * @param def
	 * @return
	 */
	public double getDoubleAttr(String name, double... def) {
		try {
			return Double.valueOf(getAttribute(name));
		} catch (Exception ex) {
		}
		return def != null && def.length > 0 ? def[0] : 0;
	}

	/**
	 * A node without children yields its own trimmed value, which is null for an empty element.
	 * Otherwise the values of text, CDATA and attribute children are joined with the text of
	 * element children, found by recursion. Any other child type, such as a comment, adds the
	 * parent's own value, which is empty for an element.
	 */
	public String getValue(Node node, boolean esc) {
		if (node == null)
			return null;
		if (!node.hasChildNodes()) {
			return node.getNodeValue() != null ? node.getNodeValue().trim() : null;
		}
		NodeList list = node.getChildNodes();
		String ret = "";
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			switch (n.getNodeType()) {
			case Node.CDATA_SECTION_NODE:
			case Node.TEXT_NODE:
			case Node.ATTRIBUTE_NODE:
				String value = n.getNodeValue();
				ret += (value == null ? "" : value);
				break;
			case Node.ELEMENT_NODE:
				String s = (getValue(n, esc));
				ret += (s == null ? "" : s);
				break;
			default:
				ret += (node.getNodeValue() != null ? node.getNodeValue()
						.trim() : "");
				break;
			}
		}
		if (esc) {
			// With esc, every CR, LF and tab is removed before trimming, so "1\n2" becomes "12".
			// Without esc it stays "1\n2".
			ret = ret != null ? ret.replaceAll("(\n|\t|\r){1}", "") : "";
		}
		// Only an exactly empty join becomes null, as with <a><b/></a>. Whitespace-only text such
		// as "   " trims to "" and is returned as "".
		return "".equals(ret) ? null : ret.trim();
	}

	/**
	 * 获取node节点数据
	 * 
	 * @return
	 */
	public String getValue() {
		return getValue(node);
	}
	
	public String getValue(boolean esc) {
		return getValue(node,esc);
	}
	
	/**
	 * 获取node节点数据，如果异常返回默认值
	 * 
	 * @return
	 */
	public int getIntValue(int... def) {
		try {
			// getValue trims, so " 42 " parses as 42. A missing or empty value throws and falls to
			// the default.
			return Integer.valueOf(getValue());
		} catch (Exception ex) {
		}
		return def != null && def.length > 0 ? def[0] : 0;
	}
	
	

	/**
	 * 获取node节点数据，如果异常返回默认值
	 * 
	 * @return
	 */
	public long getLongValue(long... def) {
		try {
			return Long.valueOf(getValue());
		} catch (Exception ex) {
		}
		return def != null && def.length > 0 ? def[0] : 0;
	}
	
	/**
	 * 获取node节点数据，如果异常返回默认值
	 * 
	 * @return
	 */
	public double getDoubleValue(double... def) {
		try {
			return Double.valueOf(getValue());
		} catch (Exception ex) {
		}
		return def != null && def.length > 0 ? def[0] : 0;
	}

	/**
	 * The argument is matched only against direct child element names, without case, and no path
	 * syntax is read. For example, "ITEM" finds <item>. When no child matches, the result is null
	 * rather than an empty array. The node must be non-null, because initChildNodes reads its
	 * children.
	 */
	protected Node[] selectNodes(String xpath) {
		if (childNodes == null) {
			initChildNodes();
		}
		// The cached map is used as is, so child elements added to the DOM later stay unseen until
		// destroryChildNodes resets it.
		if (childNodes.containsKey(xpath.toLowerCase())) {
			ArrayList<Object> list = (ArrayList<Object>) childNodes.get(xpath.toLowerCase());
			Node nodes[] = new Node[list.size()];
			for (int i = 0; i < list.size(); i++) {
				nodes[i] = (Node) list.get(i);
			}
			return nodes;
		}
		return null;
	}

	protected Node selectSingleNode(String xpath) {
		Node[] nodes = selectNodes(xpath);
		// The first match in document order wins.
		return nodes != null && nodes.length > 0 ? nodes[0] : null;
	}
	
	/**
	 * 获取给定path的节点
	 * @param tag
	 * @return
	 */
	public XMLNode getXMLNode(String tag){
		// The wrapper holds the first matching child, or null when there is none.
		final Node n=selectSingleNode(tag);
		// Each call builds a new wrapper and caches nothing, unlike getDataTag.
		return new XMLNode(n){
			private static final long serialVersionUID = 3770212145443796139L;

			@Override
			protected void parse() {
				this.node = n;
			}
		};
	}
	
	/**
	 * One wrapper per matching child, in document order. The list is empty when none match.
	 */
	public List<XMLNode> getXMLNodes(String tag){
		final Node[] n=selectNodes(tag);
		List<XMLNode> ns =new ArrayList<XMLNode>();
		for(int i =0 ;n != null && i < n.length;i ++){
			final Node nn = n[i];
			XMLNode xn =new XMLNode(nn){
				private static final long serialVersionUID = 1243367547981450776L;
				@Override
				protected void parse() {
					this.node = nn;
				}
			};
			ns.add(xn);
		}
		return ns;
	}

	/**
	 * Groups direct element children by lowercased name, keeping document order within each group.
	 * Children <Item/><item/><x/> give {"item":[Item,item], "x":[x]}.
	 */
	private void initChildNodes() {
		NodeList nodeList = node.getChildNodes();
		if (tag == null)
			tag = node.getNodeName();
		childNodes = new HashMap<Object, Object>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node tempNode = nodeList.item(i);
			if (tempNode.getNodeType() == Node.ELEMENT_NODE) {
				String key = tempNode.getNodeName();
				key = key.toLowerCase();
				ArrayList<Object> list = new ArrayList<Object>();
				if (childNodes.containsKey(key)) {
					list = (ArrayList<Object>) childNodes.get(key);
					if (list != null)
						list.add(tempNode);
					// Removing and re-putting the same list leaves the map's contents as they
					// were, because the node was already added to that list in place.
					childNodes.remove(key);
					childNodes.put(key, list);
				} else {
					list.add(tempNode);
					childNodes.put(key, list);
				}
			}
		}
	}

	protected void destroryChildNodes() {
		// The next selectNodes rebuilds the map, while wrappers already cached in tags are kept.
		this.childNodes = null;
	}

	protected long getLong(Node node) {
		try {
			// A missing value is null here, and the Long constructor throws on it, so 0 is
			// returned, as it is for "abc".
			return new Long(getValue(node));
		} catch (Exception e) {
			return 0;
		}
	}

	protected int getInteger(Node node) {
		try {
			return new Integer(getValue(node));
		} catch (Exception e) {
			return 0;
		}
	}

	protected double getDouble(Node node) {
		try {
			return new Double(getValue(node));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 检测节点属性是否存在，如果存在将填充进目标载体
	 * 
	 * @param key
	 * @param prop
	 */
	protected void rp(String key, Properties prop) {
		if (key == null)
			return;
		// The key is trimmed both for the lookup and for the property name, so " id" is stored as
		// "id".
		String pro = getAttribute(key.trim());
		// Absent attributes leave prop untouched, so entries it already holds survive.
		if (pro != null)
			prop.setProperty(key.trim(), pro);
	}

	/**
	 * 检测指定内容属性是否存在，如果存在将填充进目标载体
	 * 
	 * @param keys
	 * @param prop
	 */
	protected void rpa(String keys, Properties prop) {
		if (keys == null)
			return;
		// Keys are split on commas only. "a, b" looks up "a" and " b", and rp trims the second to
		// "b".
		String ks[] = keys.split(",");
		if (ks == null)
			return;
		for (int i = 0; i < ks.length; i++) {
			rp(ks[i], prop);
		}
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getXmlKey() {
		return xmlKey;
	}

	public void setXmlKey(String xmlKey) {
		this.xmlKey = xmlKey;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	/**
	 * 无效XML内容过滤
	 * @param in
	 * @return
	 */
	public static String xmlFade(String in) {
        StringBuffer out = new StringBuffer(); 
        char current; // 用来保存当前字符
        if (in == null || "".equals(in))
            return "";
        int len = in.length();
        for (int i = 0; i < len; i++) {
            current = in.charAt(i); // 始终获得当前字符串
            if ((current == 0x9) || (current == 0xA) || (current == 0xD)
                    || ((current >= 0x20) && (current <= 0xD7FF))
                    || ((current >= 0xE000) && (current <= 0xFFFD))
                    || ((current >= 0x10000) && (current <= 0x10FFFF)))
                out.append(current);
        }
        return out.toString();
        
	}
	
	/**
	 * Escapes <, >, & and the double quote, but not the apostrophe, which is enough for values
	 * inside double quotes such as those prop writes. Null gives "".
	 */
	public static String escape(String vv) {
        if (vv == null)
            return "";
        StringBuffer out = new StringBuffer();
        int len = vv.length();
        for (int i = 0; i < len; i++) {
            char ch = vv.charAt(i);
            switch (ch) {
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '&':
                    out.append("&amp;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                default:
                    out.append(ch);
                    break;
            }
        }
        return out.toString();
    }
	
	public XMLNode prop(String name,Object v,StringBuffer sb){
		// nullshow is true, so a null value is still written as name="".
		return prop(name, v, sb, true);
	}
	
	/**
	 * Appends name="value", with the value first stripped by xmlFade and then escaped, so "x<y"
	 * gives a="x&lt;y". A null value gives name="" only when nullshow is true. Returns this for
	 * chaining.
	 */
	public XMLNode prop(String name,Object v,StringBuffer sb,boolean nullshow){
		if(v == null&& !nullshow)return this;
		if(v==null)sb.append(" ").append(name).append("=\"").append("").append("\"");
		else sb.append(" ").append(name).append("=\"").append(escape(xmlFade(v+""))).append("\"");
		return this;
	}
	
	/**
	 * 获取当前NODE上所有和给定对象相同的属性
	 * @param c
	 * @param t
	 */
	protected <T> void parseToAttr(Class<T> c,T t){
		// For each field declared directly on c, it looks for a public setter named "set" plus the
		// field name with its first letter capitalized, taking the field's type. It then reads the
		// attribute with exactly the field's name. So field maxSize with maxSize="7" calls
		// setMaxSize(7). A field without such a setter throws inside the inner try and is skipped.
		try{
			Field[] fs = c.getDeclaredFields();
			for(Field f:fs){
				try{
					String n = f.getName();
					Method m = c.getMethod("set"+n.substring(0, 1).toUpperCase()+n.substring(1),f.getType());
					Object v = null;
					String d = getAttribute(n);
					if(d!=null){
						if(int.class==f.getType() || Integer.class == f.getType()){
							// A bad int falls back to 0 through getIntAttr, and short does the
							// same through iattr. A bad float or double throws instead, so that
							// setter is not called.
							v = getIntAttr(n,0);
						}else if(boolean.class==f.getType() || Boolean.class == f.getType()){
							v = "true".equalsIgnoreCase(d);
						}else if(Long.class==f.getType() || long.class==f.getType()){
							v = lattr(n);
						}else if(Short.class == f.getType() || short.class==f.getType()){
							v = (short) iattr(n);
						}else if(Float.class == f.getType() || float.class==f.getType()){
							v = Float.parseFloat(getAttribute(n));
						}else if(Double.class == f.getType() || double.class==f.getType()){
							v = Double.parseDouble(getAttribute(n));
						}else if(String.class == f.getType()){
							v = getAttribute(n);
						}else if(Date.class == f.getType()){
							v = DTM.string2Date(getAttribute(n));
						}else if(Calendar.class == f.getType()){
							v = DTM.string2Cal(getAttribute(n));
						}
						// For a type not listed above, v is still null, so the setter receives
						// null.
						m.invoke(t, v);
					}
				}catch(Exception ex){}
			}
		}catch(Exception ex){}
	}
	
	/**
	 * Caches built wrappers, keyed by tag name. The suffixes "--list", "----c" and "--listcm" keep
	 * the typed array, common single and common array forms apart from the typed single form.
	 */
	private Map<String,Object> tags = new HashMap<String, Object>();
	
	public <T> T getDataTag(Class<T> c,String tag){
		try{
			// The key holds no class, so a later call with the same tag gets the object stored
			// first, whatever c is passed.
			if(tags.containsKey(tag)){
				return (T)tags.get(tag);
			}
			Node n=selectSingleNode(tag);
			// c needs a public constructor taking a Node. n is null when no child matches, and
			// that result is cached too. Any failure returns null without caching.
			T o = c.getConstructor(Node.class).newInstance(n);
			tags.put(tag, o);
			return o;
		}catch(Throwable ex){}
		return null;
	}
	
	public <T> T[] getDataTags(Class<T> c,String tag){
		try{
			String key = tag+"--list";
			if(tags.containsKey(key)){
				return (T[])tags.get(key);
			}
			Node n[]=selectNodes(tag);
			// The array has the runtime component type c, and its length is zero when nothing
			// matches.
			T[] ox = (T[]) Array.newInstance(c, n!=null?n.length:0);
			for(int i=0;n != null && i < n.length;i ++){
				ox[i] = c.getConstructor(Node.class).newInstance(n[i]);
			}
			tags.put(key, ox);
			return ox;
		}catch(Throwable ex){
			// On failure a new empty array is returned and is not cached, so the next call tries
			// again.
			ex.printStackTrace();
		}
		return (T[]) Array.newInstance(c, 0);
	}
	
	public <T> List<T> getDataTagList(Class<T> c,String tag){
		// A new list is filled each call, so adding to it does not change the cached array.
		List<T> list = new ArrayList<T>();
		try{
			T[] d = getDataTags(c,tag);
			if(d != null){
				for(T t:d){
					list.add(t);
				}
			}
		}catch(Throwable ex){
			
		}
		return list;
	}
	
	public XMLNode getDataTag(String tag){
		try{
			if(tags.containsKey(tag+"----c")){
				return (XMLNode)tags.get(tag+"----c");
			}
			Node n=selectSingleNode(tag);
			// Always an XMLNodeCommon, even when no child matches and n is null.
			XMLNode o = new XMLNodeCommon(n);
			tags.put(tag+"----c", o);
			return o;
		}catch(Throwable ex){}
		return null;
	}
	
	public XMLNode[] getDataTags(String tag){
		try{
			String key = tag+"--listcm";
			if(tags.containsKey(key)){
				return (XMLNode[])tags.get(key);
			}
			Node n[]=selectNodes(tag);
			XMLNode[] ox = new XMLNodeCommon[n!=null?n.length:0];
			for(int i=0;n != null && i < n.length;i ++){
				ox[i] = new XMLNodeCommon(n[i]);
			}
			tags.put(key, ox);
			return ox;
		}catch(Throwable ex){
			ex.printStackTrace();
		}
		return new XMLNodeCommon[0];
	}

	public List<XMLNode> getDataTagList(String tag){
		List<XMLNode> list = new ArrayList<XMLNode>();
		try{
			XMLNode[] d = getDataTags(tag);
			if(d != null){
				for(XMLNode t:d){
					list.add(t);
				}
			}
		}catch(Throwable ex){
			
		}
		return list;
	}
	
	public String sattr(String name){
		return sattr(name,"");
	}
	
	public String sattr(String name, String def) {
		String a = null;
		try{
			a = getAttribute(name);
		}catch(Exception ex){
		}
		// An empty attribute counts as missing, so a="" gives def.
		return a==null || "".equals(a) ? def : a;
	}
	
	public int iattr(String name){
		return iattr(name,0);
	}
	
	public int iattr(String name,int def){
		try{
			// sattr does not trim, so " 5" fails to parse and gives def. Missing becomes "" and
			// also gives def.
			int a=Integer.parseInt(sattr(name));
			return a;
		}catch(Exception ex){
		}
		return def;
	}
	
	public long lattr(String name){
		return lattr(name,0l);
	}
	
	public long lattr(String name,long def){
		try{
			long a=Long.parseLong(sattr(name));
			return a;
		}catch(Exception ex){
		}
		return def;
	}
	
	public double dattr(String name){
		return dattr(name,0.0);
	}
	
	public double dattr(String name,double def){
		try{
			double a=Double.parseDouble(sattr(name));
			return a;
		}catch(Exception ex){
		}
		return def;
	}
	
	public Date dateattr(String name){
		return dateattr(name,null);
	}
	
	public Date dateattrnow(String name){
		// The default is the time of this call.
		return dateattr(name,new Date());
	}
	
	public Date dateattr(String name,Date def){
		try{
			// Both a null parse result and an exception give def.
			Date a=DTM.string2Date(sattr(name));
			if(a == null) return def;
			return a;
		}catch(Exception ex){
		}
		return def;
	}
	
	public int intValue(int def){
		try{
			int a=Integer.parseInt(getValue());
			return a;
		}catch(Exception ex){
		}
		return def;
	}
	
	public int intValue(){
		return intValue(0);
	}
	
	public long longValue(long def){
		try{
			long a=Long.parseLong(getValue());
			return a;
		}catch(Exception ex){
		}
		return def;
	}
	
	public long longValue(){
		return longValue(0l);
	}
	
	public double doubleValue(double def){
		try{
			double a=Double.parseDouble(getValue());
			return a;
		}catch(Exception ex){
		}
		return def;
	}
	
	public double doubleValue(){
		return doubleValue(0.0);
	}
	
	public Date dateValue(Date def){
		try{
			Date a=DTM.string2Date(getValue());
			if(a == null) return def;
			return a;
		}catch(Exception ex){
		}
		return def;
	}
	
	public Date dateValue(){
		return dateValue(null);
	}
	
	public Date dateValueNow(){
		return dateValue(new Date());
	}
	
	public Node getRawDomNode(){
		// Returns the wrapped object itself, the same node every reader in this class uses.
		return node;
	}

	private HashMap<String,String> attrs_tmp = null;
	
	/**
	 * Built once and cached. The inner synchronized block takes the same lock the method already
	 * holds. A null node or a node without attributes throws after the map is created, and that
	 * throw is caught, so an empty map is cached and returned for good. Callers get the cached map
	 * itself, so their changes show in later calls.
	 */
	public synchronized Map<String,String> getAttrs(){
		if(attrs_tmp == null){
			synchronized (this) {
				try{
					if(attrs_tmp == null){
						attrs_tmp = new HashMap<String, String>();
						NamedNodeMap nmp = node.getAttributes();
						for(int i=0;i<nmp.getLength();i++){
							try{
								attrs_tmp.put(nmp.item(i).getNodeName(), nmp.item(i).getNodeValue());
							}catch(Throwable ex){
							}
						}
					}
				}catch(Throwable tx){
				}
			}
		}
		return attrs_tmp;
	}
	
	public static <T> T xmlFromString(Class<T> c,String xml){
		try{
			Document doc = XML.transformXmlToDomFromXML(xml);
			// c needs a public constructor taking a Node. Any parse or construction failure
			// returns null.
			return c.getConstructor(Node.class).newInstance(doc.getDocumentElement());
		}catch(Throwable ex){
		}
		return null;
	}
	
	public static <T> T xmlFromFile(Class<T> c,File path){
		try{
			Document doc = XML.transformXMLToDom(path);
			return c.getConstructor(Node.class).newInstance(doc.getDocumentElement());
		}catch(Throwable ex){
		}
		return null;
	}
	
	public static <T> T xmlFromFile(Class<T> c,String path){
		return xmlFromFile(c, new File(path));
	}
	
	public static XMLNode xmlFromString(String xml){
		// Never returns null. If parsing fails, the wrapper holds a null node.
		return new XMLNodeCommon(xml);
	}
	
	public static XMLNode xmlFromFile(String path){
		return new XMLNodeCommon(new File(path));
	}
	
	public static XMLNode xmlFromFile(File f){
		return new XMLNodeCommon(f);
	}
	
}
