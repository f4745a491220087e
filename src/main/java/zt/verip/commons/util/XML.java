package zt.verip.commons.util;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.VeripException;

/**
 * xml处理，类特别用于业务处理，xml处理具体支持, xml的string类型支持等
 */
public final class XML {
	/**
	 * ver() ends with CRLF, and the assemble methods start each element with CR then LF, which is
	 * the same two characters.
	 */
	public static final String CRLF = "\r\n";
	public static final String LF = "\n";
	public static final String CR = "\r";
	
	public static final String CDATA_BEGIN = "<![CDATA[";
	public static final String CDATA_END = "]]>";
	public static final String TAG_BEGIN = "<";
	public static final String TAG_END = ">";
	/**
	 * 获取xml编译头, includes CR/LF
	 * @param charset
	 * @return
	 */
	public static String ver(String charset) {	
		// A null charset is written as encoding="null".
		return "<?xml version=\"1.0\" encoding=\"" + charset + "\"?>" + CRLF;
	}
	
	/**
	 * 获取xml编译头, includes CR/LF different from ver(null) for default(utf-8).
	 * @return
	 */
	public static String ver() {	
		return ver("utf-8");
	}
	
	/**
	 * XML encode
	 * @param str
	 * @return
	 */
	public static String es(String str) {			
		return XML.esx(str);
	}
	
	/**
	 * XML prop, as key="value", null is written as empty value
	 * @param name
	 * @param value
	 * @return
	 */
	public static String prop(String name, Object value) {			
		// Leaves a trailing space so calls can be chained, e.g. prop("a", 1) + prop("b", null)
		// gives a="1" b="" with a space after each.
		return name + "=" + "\"" + (value == null ? "" : esx(value + ""))+ "\"" + " ";
	}
	
	/**
	 * XML prop, as <SpaceHere> key="value", null is written as empty value
	 * @param name
	 * @param value
	 * @return
	 */
	public static String p(String name, Object value) {			
		// Puts the space in front instead, e.g. p("id", 5) gives a space followed by id="5".
		return " " + name + "=" + "\"" + (value == null ? "" : esx(value + ""))+ "\"";
	}
	
	/**
	 * XML prop, as <SpaceHere> key="value", null or empty name/value will be omitted 
	 * @param name
	 * @param value
	 * @return
	 */
	public static String pn(String name, Object value) {			
		// Only a value that is the empty String is omitted; an object whose string form is empty
		// is still written as name="".
		if (name == null || "".equals(name) || value == null || "".equals(value))
			return "";
		return p(name, value);
	}
	
	/**prop_XML prop, as <SpaceHere> key="value", null is written as empty value 
	 * @param sb append in sb
	 * @param name
	 * @param value
	 */
	public static void p(StringBuffer sb, String name, Object value) {			
		sb.append(p(name, value));
	}
	
	/**prop_XML prop, as key="value", null is written as empty value 
	 * @param sb append in sb
	 * @param name
	 * @param value
	 */
	public static void prop(StringBuffer sb, String name, Object value) {			
		sb.append(prop(name, value));
	}
	
	/**prop_XML unicode prop, as <SpaceHere> key="value" with value encoded by XML.esu 
	 * @param name
	 * @param value
	 * @return
	 */
	public static String pu(String name, Object value) {			
		return " " + name + "=" + "\"" + (value == null ? "" : esu(value + ""))+ "\"";
	}
	
	/**prop_XML unicode prop(sb), as <SpaceHere> key="value" with value encoded by XML.esu 
	 * @param sb append in sb
	 * @param name
	 * @param value
	 */
	public static void pu(StringBuffer sb, String name, Object value) {			
		sb.append(pu(name, value));
	}
	
	/**
	 * simple CDATA
	 * @param value
	 * @return
	 */
	public static String cdata(Object value) {			
		// The content is filtered but not escaped, because text inside CDATA is taken literally.
		return CDATA_BEGIN + (value == null ? "" : xmlFade(value + ""))+ CDATA_END;
	}
	
	/**
	 * simple CDATA, the same as cdata(XML.esx(value))
	 * @param value
	 * @return
	 */
	public static String cdatax(Object value) {			
		// Entities are not expanded inside CDATA, so a reader gets "&lt;" back rather than "<".
		return CDATA_BEGIN + (value == null ? "" : esx(value + ""))+ CDATA_END;
	}
	
	/**
	 * simple CDATA, the same as cdata(XML.esu(value))
	 * @param value
	 * @return
	 */
	public static String cdatau(Object value) {			
		return CDATA_BEGIN + (value == null ? "" : esu(value + ""))+ CDATA_END;
	}
	
	
	/**
	 * 过滤XML1.0中不允许的字符：
	 * 允许的字符(#x9, #xA, #xD, #x20-#xD7FF, #xE000-#xFFFD, #x10000-#x10FFFF)原样保留，
	 * 其余字符若为有效的Unicode码点且大于32，则输出为&#N;，否则丢弃。
	 */
	public static String xmlFade(String xml) {
		StringBuffer element = new StringBuffer();
		if (xml == null || "".equals(xml))
			return "";
		int len = xml.length();
		for (int i = 0; i < len; i++) {
			char c = xml.charAt(i);
			// Tab, LF, CR and the other allowed BMP characters are copied as they are. Any other
			// character below 0x20 is dropped, since its code point is not above 32.
			if (c == 0x09 || c == 0x0A || c == 0x0D || (c >= 0x20 && c <= 0xD7FF)
					|| (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF)) {
				element.append(c);
			} else {
				// A high surrogate followed by a low one gives one supplementary code point, which is
				// kept as it is (a reference would not be expanded inside CDATA), and the low half is
				// skipped.
				int ucd = xml.codePointAt(i);
				if (Character.isValidCodePoint(ucd) && ucd > 32) {
					element.append(ucd >= 0x10000 ? new String(Character.toChars(ucd)) : String.format("&#%d;", ucd));
					int ucdcharcount = Character.charCount(ucd);
					// surrogate pair: skip the low surrogate
					if (ucdcharcount == 2)
						i++;
				}
			}
		}
		return element.toString();
	}
	
	/**
	* 替换含有"&", "<", ">"和"\""的字符串 for XML data process, same with XML.encodeStringToValidXML(str)
	* @param str
	* @return String
	*/
	public static String esx(String str) {
		return encodeStringToValidXML(str);
	}
	
	/**
	* 替换含有"&", "<", ">"和"\""的字符串 for XML data process, XML1.0中不允许的字符按xmlFade处理, same with XML.esx(str)
	* @param str
	* @return String
	*/
	public static String encodeStringToValidXML(String str) {
		if (str == null || "".equals(str))
			return "";
		StringBuffer element = new StringBuffer();
		int len = str.length();
		for (int i = 0; i < len; i++) {
			// Replace Special characters
			char c = str.charAt(i);
			// The four markup characters are replaced first. An apostrophe is copied unchanged, so
			// the result belongs inside double-quoted attributes.
			if (c == '<' || c == '>' || c == '&' || c == '"' )
				element.append(charToHTML(c));
			else {
				if (c == 0x09 || c == 0x0A || c == 0x0D || (c >= 0x20 && c <= 0xD7FF)
						|| (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF)) {
					element.append(c);
				} else {
					// From here the filtering works the same way as xmlFade.
					int ucd = str.codePointAt(i);
					if (Character.isValidCodePoint(ucd) && ucd > 32) {
						element.append(String.format("&#%d;", ucd));
						int ucdcharcount = Character.charCount(ucd);
						if (ucdcharcount == 2)
							i++;
					}
				}
			}
		}
		return element.toString();
	}
	
	/**
	* 替换成Unicode, same with XML.encodeStringToUnicodeXML(str)
	* @param str
	* @return String
	*/
	public static String esu(String str) {
		return encodeStringToUnicodeXML(str);
	}
	
	/**
	* 替换成Unicode: "&", "<", ">"和"\""替换为实体，其余字符均输出为&#N;
	* @param str
	* @return String
	*/
	public static String encodeStringToUnicodeXML(String str) {	
		if (str == null || "".equals(str))
			return "";
		StringBuffer element = new StringBuffer();
		int len = str.length();
		for (int i = 0; i < len; i++) {
			// Replace Special characters
			char c = str.charAt(i);
			if (c == '<' || c == '>' || c == '&' || c == '"')
				element.append(charToHTML(c));
			else {
				// Every other character becomes a decimal reference, e.g. "a<b" gives
				// "&#97;&lt;&#98;". Controls other than tab, LF and CR are dropped.
				int ucd = str.codePointAt(i);
				if (Character.isValidCodePoint(ucd) && (ucd >= 32 || ucd == 9 || ucd == 10 || ucd == 13)) {
					element.append(String.format("&#%d;", ucd));
					int ucdcharcount = Character.charCount(ucd);
					if (ucdcharcount == 2)
						i++;
				}
			}
		}
		return element.toString();
	}
	
	/**
	* 替换成html等
	* @param c
	* @return String
	*/
	public static String charToHTML(char c) {
		// Gives an empty string for any character other than the four handled, so callers pass
		// only those four.
		String stringOut = "";
		// Encode special characters.
		switch (c) {
		case '<':
			stringOut = "&lt;";
			break;
		case '>':
			stringOut = "&gt;";
			break;
		case '&':
			stringOut = "&amp;";
			break;
		case '"':
			stringOut = "&quot;";
			break;
		}
		return stringOut;
	}
	
	/**
	 * UI process
	 * 替换含有"&", "'", "<", ">"和"\""的字符串
	 * @param os self value 
	 * @return String
	 */
	public static String esHTML(Object os) {
		String str = os == null ? null: os.toString();
		// Whitespace-only input returns an empty string, not the spaces. Unlike escape(), this
		// also encodes the apostrophe as &apos;.
		if (str == null || "".equals(str.trim())) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		try {
			for (int i = 0; i < str.length(); i++) {
				// Replace Special characters
				char c = str.charAt(i);
				switch (c) {
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&apos;");
					break;
				default:
					sb.append(c);
				}
			}
		} catch (Throwable tx) {
		}
		return sb.toString();
	}
	
	/**
	* 替换含有"&", "<", ">"和"\""的字符串。
	* @param vv
	* @return String
	*/
	public static String escape(String vv) {
		// Only null maps to an empty string. Whitespace is kept, and characters not allowed in XML
		// 1.0 pass through, unlike esx.
		if (vv == null)
			return "";
		StringBuffer out = new StringBuffer();
		int len = vv.length();
		for(int i = 0; i < len; i++) {
			// Replace Special characters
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
			}
		}
		return out.toString();
	}
	
	/**
	 * DocumentBuilderFactory that does not resolve external entities or load external DTDs
	 */
	private static DocumentBuilderFactory newFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// If the parser rejects a feature, the ones after it are not set either and the parser's
		// defaults stay in place.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException ex) {
			// parser does not support these features: keep its defaults
		}
		return factory;
	}
	
	/**
	 * Returns null on any parse or I/O failure; the error is printed only in debug mode.
	 */
	public static Document transformXMLToDom(File file) {
		DocumentBuilderFactory factory = newFactory();
		Document document = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(file);
		} catch (Exception sxe) {
			if (GlobalContext.getInstance().isDebug()) {
				sxe.printStackTrace();
				System.out.println("Xml Parse Error for File: " + file.getAbsolutePath() + ".\n" + sxe);
			}
		}
		return document;
	}
	
	public static Document transformXmlToDom(String fileName) {
		DocumentBuilderFactory factory = newFactory();
		Document document = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(new File(fileName));
		} catch (Exception sxe) {
			if (GlobalContext.getInstance().isDebug()) {
				sxe.printStackTrace();
				System.out.println("Xml Parse Error for File: " + fileName + ".\n" + sxe);
			}
		}
		return document;
	}
	
	public static Document transformXmlToDom(InputStream in) {
		DocumentBuilderFactory factory = newFactory();
		Document document = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(in);
		} catch (Exception sxe) {
			if (GlobalContext.getInstance().isDebug()) {
				sxe.printStackTrace();
				System.out.println("ERROR for XML parse: " + sxe);
			}
		}
		return document;
	}
	
	/**
	 * A null xml makes the StringReader fail, so the result is null.
	 */
	public static Document transformXmlToDomFromXML(String xml) {
		DocumentBuilderFactory factory = newFactory();
		Document document = null;
		try {
			StringReader in = new StringReader(xml);
			org.xml.sax.InputSource is = new org.xml.sax.InputSource(in);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(is);
		} catch (Exception sxe) {
			if (GlobalContext.getInstance().isDebug()) {
				sxe.printStackTrace();
				System.out.println("ERROR for XML parse: " + sxe);
			}
		}
		return document;
	}

	/**
	 * With throwexp true, a failure is wrapped in VeripException instead of returning null.
	 */
	public static Document transformXMLToDom(File file, boolean throwexp) {
		DocumentBuilderFactory factory = newFactory();
		Document document = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(file);
		} catch (Exception sxe) {
			if (GlobalContext.getInstance().isDebug()) {
				sxe.printStackTrace();
				System.out.println("Xml Parse Error for File: "+file.getAbsolutePath()+".\n"+sxe);
			}
			if (throwexp)
				throw new VeripException(sxe);
		}
		return document;
	}
	
	public static Document transformXmlToDom(String fileName, boolean throwexp) {
		DocumentBuilderFactory factory = newFactory();
		Document document = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(new File(fileName));
		} catch (Exception sxe) {
			if (GlobalContext.getInstance().isDebug()) {
				sxe.printStackTrace();
				System.out.println("Xml Parse Error for File: "+fileName+".\n"+sxe);
			}
			if (throwexp) 
				throw new VeripException(sxe);
		}
		return document;
	}
	
	public static Document transformXmlToDom(InputStream in, boolean throwexp) {
		DocumentBuilderFactory factory = newFactory();
		Document document = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(in);
		} catch (Exception sxe) {
			if (GlobalContext.getInstance().isDebug()) {
				sxe.printStackTrace();
				System.out.println("ERROR for XML parse: " + sxe);
			}
			if (throwexp) 
				throw new VeripException(sxe);
		}
		return document;
	}

	public static Document transformXmlToDomFromXML(String xml, boolean throwexp) {
		DocumentBuilderFactory factory = newFactory();
		Document document = null;
		try {
			StringReader in = new StringReader(xml);
			org.xml.sax.InputSource is = new org.xml.sax.InputSource(in);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(is);
		} catch (Throwable sxe) {
			if (GlobalContext.getInstance().isDebug()) {
				sxe.printStackTrace();
				System.out.println("ERROR for XML parse: " + sxe);
			}
			if (throwexp) 
				throw new VeripException(sxe);
		}
		return document;
	}
	
	/**
	 * 内部xml处理，仅仅加<labeltag>前缀及加</labeltag>后缀
	 * 
	 * @param data String类型数据
	 * @param tag label标签名
	 * @return String xml格式的String替换页面元素,默认第一行CR/LF
	 */
	public static String assembleXML(String data,String tag){
		// Empty or whitespace-only data gives a self-closing tag. Neither data nor tag is escaped,
		// e.g. ("x", "a") gives CR LF followed by <a>x</a>.
		String ret = "";
		if(data == null || "".equals(data.trim())){
			ret = CR+LF+getNodata(tag);
		}else{
			ret = CR+LF+getPrefix(tag)+data+getSufix(tag);
		}
		return ret;
	}
	
	/**
	 * 内部xml处理，仅仅加<labeltag>前缀及加</labeltag>后缀, prop作为标签属性
	 * 
	 * @param data String类型数据
	 * @param tag label标签名
	 * @param prop 标签属性
	 * @return String xml格式的String替换页面元素,默认第一行CR/LF
	 */
	public static String assembleXML(String data,String tag, Properties prop){
		String ret = "";
		if(data == null || "".equals(data.trim())){
			ret = CR+LF+getNodata(tag, prop);
		}else{
			ret = CR+LF+getPrefix(tag, prop)+data+getSufix(tag);
		}
		return ret;
	}
	
	/**
	 * Attributes come in Hashtable enumeration order, not insertion order, and keys() lists no
	 * defaults. Entries with an empty key or value are skipped, and values are not escaped. For
	 * example {k=v} with tag a gives <a k="v" />, and if every entry is skipped the result is <a
	 * />.
	 */
	private static String getNodata(String tag, Properties prop){
		if (prop == null || prop.isEmpty())
			return TAG_BEGIN+tag+"/"+TAG_END;
		Enumeration<?> keys = prop.keys();
		String ret = TAG_BEGIN+tag+" ";
		while(keys.hasMoreElements()){
			// Every key must be a String; a key of any other type ends in ClassCastException.
			String key = (String)keys.nextElement();
			if (key == null || "".equals(key.trim()) || prop.getProperty(key) == null || "".equals(prop.getProperty(key)))
				continue;
			String value = prop.getProperty(key);
			if (value == null || "".equals(value))
				continue;
			ret += key+"=\""+value+"\""+" ";
		}
		ret += "/"+TAG_END;
		return ret;

	}
	
	/**
	 * Keeps the same rules as getNodata, e.g. {k=v} gives <a k="v" >.
	 */
	private static String getPrefix(String tag, Properties prop){
		if (prop == null || prop.isEmpty())
			return TAG_BEGIN+tag+TAG_END;
		Enumeration<?> keys = prop.keys();
		String ret = TAG_BEGIN+tag+" ";
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			if (key == null || "".equals(key.trim()) || prop.getProperty(key) == null || "".equals(prop.getProperty(key)))
				continue;
			String value = prop.getProperty(key);
			if (value == null || "".equals(value))
				continue;
			ret += key+"=\""+value+"\""+" ";
		}
		ret += TAG_END;
		return ret;

	}
	
	public static String assembleXMLCDATE(String data,String tag){
		String ret = "";
		if(data == null || "".equals(data.trim())){
			ret = CR+LF+getNodata(tag);
		} else
			ret = CR+LF+getPrefix(tag)+CDATA_BEGIN+data+CDATA_END+getSufix(tag);
		return ret;
	}
	
	/**
	 * The tabs indent only this element's opening line, after the CR LF.
	 */
	public static String assembleXMLCDATE(String data,String tag, int tabs){
		String ret = "";
		if(data == null || "".equals(data.trim())){
			ret = CR+LF+getTabs(tabs)+getNodata(tag);
		} else
			ret = CR+LF+getTabs(tabs)+getPrefix(tag)+CDATA_BEGIN+data+CDATA_END+getSufix(tag);
		return ret;
	}
	
	public static String assembleXMLCDATE(String data, String tag, Properties prop){
		String ret = "";
		if(data == null || "".equals(data.trim())){
			ret = CR+LF+getNodata(tag, prop);
		} else
			ret = CR+LF+getPrefix(tag, prop)+CDATA_BEGIN+data+CDATA_END+getSufix(tag);
		return ret;
	}
	
	public static String assembleXML(String data,String tag,boolean isEscape){
		String ret = "";
		String d = data;
		if (isEscape)
			d = escape(data);
		// Emptiness is tested on the raw data, so escaping never changes whether a self-closing
		// tag is produced.
		if(data==null||"".equals(data.trim())){
			ret = CR+LF+getNodata(tag);
		}else{
			ret = CR+LF+getPrefix(tag)+d+getSufix(tag);
		}
		return ret;
	}
	
	public static String assembleXML(String data, String tag, int tabs){
		String ret = "";
		
		if(data == null || "".equals(data.trim())){
			ret = CR+LF+getTabs(tabs)+getNodata(tag);
		}else{
			ret = CR+LF+getTabs(tabs)+getPrefix(tag)+data+getSufix(tag);
		}
		return ret;
	}
	
	public static String assembleXML(String data, String tag, int tabs, boolean isEscape){
		String ret = "";
		String d = data;
		if (isEscape)
			d = escape(data);
		if(data == null || "".equals(data.trim())){
			ret = CR+LF+getTabs(tabs)+getNodata(tag);
		}else{
			ret = CR+LF+getTabs(tabs)+getPrefix(tag)+d+getSufix(tag);
		}
		return ret;
	}
	
	public static String getPrefix(String tag){
		return TAG_BEGIN+tag+TAG_END;
	}
	
	public static String getSufix(String tag){
		return TAG_BEGIN+"/"+tag+TAG_END;
	}
	
	public static String getNodata(String tag){
		return TAG_BEGIN+tag+"/"+TAG_END;
	}
	
	/**
	 * Returns an empty string for c of zero or less; e.g. 3 gives three tab characters.
	 */
	public static String getTabs(int c){
		String ret = "";
		for (int i = 0; i < c; i++) {
			ret+="\t";
		}
		return ret;
	}
	
	/**
	 * Writes only the values, in HashMap iteration order, and skips null ones. For example two
	 * values give CRLF v1 CRLF v2 CRLF.
	 */
	public static String hm(HashMap<Object,Object> hm){
		if (hm == null || hm.isEmpty())
			return "";
		String ret = "";
		Iterator<?> items = hm.values().iterator();
		if (items==null){
			return "";
		}
		ret = CRLF;
		while(items.hasNext()){
			Object o = items.next();
			if(o!=null){
				ret+=o.toString()+CRLF;
			}
		}
		return ret;
	}

	/**
	 * Scans direct children only and matches the exact node name, including any prefix. tag must
	 * not be null once an element child is present.
	 */
	public static <T> List<T> getChildNodes(Node root, String tag, Class<T> c) {
		List<T> l = new ArrayList<T>();

		if (root == null)
			return l;

		NodeList nl = root.getChildNodes();

		for (int i = 0; i < nl.getLength(); i++) {
			Node x = nl.item(i);
			if (x.getNodeType() == Node.ELEMENT_NODE
					&& tag.equals(x.getNodeName())) {
				try {
					// T needs a public constructor taking a Node. A node whose construction fails
					// is skipped without notice.
					T t = c.getConstructor(Node.class).newInstance(
							new Object[] { x });
					l.add(t);
				} catch (Exception ex) {
				}
			}
		}

		return l;
	}
	
	public static void main(String[] args) {
		System.out.println(Long.toHexString('哲'));
		System.out.println(Long.toHexString(56234));
		long a = '上';
		System.out.println(a);
		System.out.println(a >> 16);
		System.out.println(a & 0x00FF);
	}
}
