/*
 * Turns XML into objects of a caller-given class by calling that class's public constructor taking
 * a DOM Node, and writes objects back out as XML by calling their toXMLString(String) method
 * reflectively. Every parse goes through newDocumentBuilderFactory. The keyed loaders take the
 * root element's direct children whose name matches a tag, pick a key attribute, and put each
 * built object into the ManagedFactory or ManagedHashtableFactory returned for the class. The list
 * loader returns those objects instead, and the single loaders wrap the root element itself.
 * Exceptions are swallowed, with a stack trace printed only when the GlobalContext debug flag is
 * on.
 */
package zt.verip.commons.util;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import zt.verip.commons.GlobalContext;

public final class XMLNodeLoader {
	
	/**
	 * Private so the class, which has only static methods, cannot be instantiated.
	 */
	private XMLNodeLoader(){
		
	}
	
	/**
	 * 创建不解析外部实体的解析器工厂
	 */
	private static DocumentBuilderFactory newDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Turns off external general and parameter entities and external DTD loading. If the
			// parser rejects one feature name it throws, the remaining setFeature calls in this
			// block are skipped, and the XInclude and entity-expansion settings below still apply.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception ex) {
			// 解析器不支持这些特性时保持默认设置
		}
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		return factory;
	}
	
	/**
	 * 此方法用于加载一组XML文件中的节点对象
	 * <br>
	 * <code>
	 * <br>&nbsp;XMLNodeLoader.loadXMLNode(XMLNode.class , "d:/a.xml", "li", "name")
	 * <br>&nbsp;上面的代码表示将文件a.xml中的所有<li>节点转换为XMLNode对象,并且以属性name的值作为key放在hashtable里面
	 * </code>
	 *
	 * @param c 指定节点子类,此类必须有构造函数 nodeclass(Node n)
	 * @param fileName 文件名
	 * @param nodeTag 节点标签
	 * @param keyname <code>String</code> 是节点标签名字下面的一个属性的名字,作为Hashtable的key存放. null表示key使用属性id或name
	 */
	public static <T>void loadXMLNode(Class<T> c, String fileName, String nodeTag, String keyname){
		loadXMLNode(c, new File(fileName), nodeTag, keyname);
	}
	
	public static <T>void loadXMLNode(Class<T> c, File file, String nodeTag, String keyname) {
		try {
			// A missing path or a directory returns at once and leaves the registry untouched.
			if (!file.exists() || !file.isFile())
				return;

			Document doc = newDocumentBuilderFactory()
					.newDocumentBuilder().parse(file);

			Node n = doc.getDocumentElement();
			// Only direct children of the root are examined; whitespace text nodes are named
			// "#text", so they fail the tag comparison and are skipped.
			NodeList list = n.getChildNodes();
			ManagedFactory<T> factory = ManagedFactory.getFactory(c);
			// The constructor is looked up before the loop, so a class without a public (Node)
			// constructor makes the outer catch end the whole load before any child is read.
			Constructor<T> constructor = c.getConstructor(Node.class);
			for (int i = 0; i < list.getLength(); i++) {
				// This inner try means a failure on one child skips only that child and the loop
				// continues.
				try {
					Node child = list.item(i);
					if (nodeTag.equalsIgnoreCase(child.getNodeName())) {
						String key = null;
						Node idAttr = null;
						// With keyname null the key is the "id" attribute, falling back to "name".
						// For example, <li name="a"/> is stored under "a", and <li id="1"
						// name="a"/> under "1".
						if (keyname == null) {
							idAttr = child.getAttributes().getNamedItem("id");
							if (idAttr == null) {
								idAttr = child.getAttributes().getNamedItem("name");
							}
						} else {
							idAttr = child.getAttributes().getNamedItem(keyname);
						}
						// If the chosen attribute is absent, idAttr is null and this throws, so
						// the inner catch drops that child.
						key = idAttr.getNodeValue();
						factory.put(key, constructor.newInstance(child));
					}
				} catch (Exception ex) {
					if (GlobalContext.getInstance().isDebug())
						ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			if (GlobalContext.getInstance().isDebug())
				e.printStackTrace();
		}
	}
	
	
	/**
	 * 此方法用于加载一组XML文件中的节点对象
	 * <br>
	 * <code>
	 * <br>&nbsp;XMLNodeLoader.loadXMLNode(XMLNode.class , "d:/a.xml", "li", "name")
	 * <br>&nbsp;上面的代码表示将文件a.xml中的所有<li>节点转换为XMLNode对象,并且以属性name的值作为key放在hashtable里面
	 * </code>
	 *
	 * @param c 指定节点子类,此类必须有构造函数 nodeclass(Node n)
	 * @param fileName 文件名
	 * @param nodeTag 节点标签
	 * @param keyname <code>String</code> 是节点标签名字下面的一个属性的名字,作为Hashtable的key存放. null表示key使用属性id或name
	 */
	public static <T>void loadXMLNodeSyn(Class<T> c, String fileName, String nodeTag, String keyname){
		loadXMLNodeSyn(c, new File(fileName), nodeTag, keyname);
	}
	
	/**
	 * Same steps as the keyed loader above, but objects go into the ManagedHashtableFactory
	 * returned for the class.
	 */
	public static <T>void loadXMLNodeSyn(Class<T> c, File file, String nodeTag, String keyname) {
		try {
			if (!file.exists() || !file.isFile())
				return;

			Document doc = newDocumentBuilderFactory()
					.newDocumentBuilder().parse(file);

			Node n = doc.getDocumentElement();
			NodeList list = n.getChildNodes();
			ManagedHashtableFactory<T> factory = ManagedHashtableFactory.getFactory(c);
			Constructor<T> constructor = c.getConstructor(Node.class);
			for (int i = 0; i < list.getLength(); i++) {
				try {
					Node child = list.item(i);
					if (nodeTag.equalsIgnoreCase(child.getNodeName())) {
						String key = null;
						Node idAttr = null;
						if (keyname == null) {
							idAttr = child.getAttributes().getNamedItem("id");
							if (idAttr == null) {
								idAttr = child.getAttributes().getNamedItem("name");
							}
						} else {
							idAttr = child.getAttributes().getNamedItem(keyname);
						}
						key = idAttr.getNodeValue();
						factory.put(key, constructor.newInstance(child));
					}
				} catch (Exception ex) {
					if (GlobalContext.getInstance().isDebug())
						ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			if (GlobalContext.getInstance().isDebug())
				e.printStackTrace();
		}
	}

	public static <T>List<T> loadXMLNodeList(Class<T> c, String fileName, String nodeTag){
		return loadXMLNodeList(c, new File(fileName), nodeTag);
	}
	
	/**
	 * Returns objects in document order. On a missing file or a failed parse the list comes back
	 * empty, never null, and children whose construction fails are left out.
	 */
	public static <T>List<T> loadXMLNodeList(Class<T> c, File file, String nodeTag) {
		List<T> ret = new ArrayList<T>();
		try {
			if (!file.exists() || !file.isFile())
				return ret;

			Document doc = newDocumentBuilderFactory()
					.newDocumentBuilder().parse(file);

			Node n = doc.getDocumentElement();
			NodeList list = n.getChildNodes();
			Constructor<T> constructor = c.getConstructor(Node.class);
			for (int i = 0; i < list.getLength(); i++) {
				try {
					Node child = list.item(i);
					if (nodeTag.equalsIgnoreCase(child.getNodeName())) {
						ret.add(constructor.newInstance(child));
					}
				} catch (Exception ex) {
					if (GlobalContext.getInstance().isDebug())
						ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			if (GlobalContext.getInstance().isDebug())
				e.printStackTrace();
		}
		return ret;
	}
	
	public static <T>T loadXMLNode(Class<T> c, String file){
		return loadXMLNode(c, new File(file));
	}
	
	/**
	 * Builds one object from the root element, returning null if the file is missing, parsing
	 * fails or construction fails.
	 */
	public static <T>T loadXMLNode(Class<T> c, File file) {
		try {
			if (!file.exists() || !file.isFile())
				return null;

			Document doc = newDocumentBuilderFactory()
					.newDocumentBuilder().parse(file);

			Node n = doc.getDocumentElement();
			Constructor<T> constructor = c.getConstructor(Node.class);
			return constructor.newInstance(n);
		} catch (Exception e) {
			if (GlobalContext.getInstance().isDebug())
				e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The string is read through a StringReader wrapped in an InputSource; a null string makes
	 * StringReader throw, which is caught, so the result is null.
	 */
	public static <T>T loadXMLNodeFromXML(Class<T> c, String xmlContent) {
		try {

			Document doc = newDocumentBuilderFactory()
					.newDocumentBuilder().parse(new InputSource(new StringReader(xmlContent)));

			Node n = doc.getDocumentElement();
			Constructor<T> constructor = c.getConstructor(Node.class);
			return constructor.newInstance(n);
		} catch (Exception e) {
			if (GlobalContext.getInstance().isDebug())
				e.printStackTrace();
		}
		return null;
	}
	
	public static <T>void saveXMLNode(Collection<T> nodes, String fileName, String rootTag, String encoder){
		try {
			StringBuffer sb = new StringBuffer();
			// The encoding named in the declaration uses the same utf-8 default as the byte
			// conversion at the write, so the two always agree.
			sb.append("<?xml version=\"1.0\" encoding=\"" + (encoder == null ? "utf-8" : encoder) + "\"?>\r\n");
			
			
			sb.append("<" + rootTag + ">\r\n");
			
			Method m = null;
			
			// An empty collection still writes the declaration and an empty root element pair.
			for (T t : nodes) {
				// The method is looked up once, from the first element's class, and reused for
				// every element. An element of another class makes invoke throw, and the outer
				// catch then abandons the file without writing it.
				if(m == null) 
					m =t.getClass().getMethod("toXMLString", new Class<?>[]{String.class});
				// "\t" is passed as the indent, placing each element one level inside the root.
				sb.append(m.invoke(t, "\t"));
			}
				
			sb.append("</" + rootTag + ">\r\n");
			
			try {
				IO.mkdirs(fileName);
				// An unknown encoder name makes getBytes throw, which the inner catch reports only
				// in debug mode, and no file is written.
				Files.write(Paths.get(fileName), sb.toString().getBytes(encoder == null ? "utf-8" : encoder));
			}
			catch(Exception ex) {
				if (GlobalContext.getInstance().isDebug())
					ex.printStackTrace();
			}
			
		} catch (Exception e) {
			if (GlobalContext.getInstance().isDebug())
				e.printStackTrace();
		}
	}
	
	public static <T>void saveXMLNode(Collection<T> nodes, String fileName, String rootTag){
		saveXMLNode(nodes, fileName, rootTag, null);
	}
	
	/**
	 * Only the map's values are written, in its iteration order; the keys are not saved.
	 */
	public static <T>void saveXMLNode(Map<String, T> nodesmap, String fileName, String rootTag, String encoder){
		saveXMLNode(nodesmap.values(), fileName, rootTag, encoder);
	}
	
	public static <T>void saveXMLNode(Map<String, T> nodesmap, String fileName, String rootTag){
		saveXMLNode(nodesmap.values(), fileName, rootTag, null);
	}
	
	/**
	 * The object's own toXMLString output becomes the document element, so no rootTag wrapper is
	 * added.
	 */
	public static <T>void saveXMLNodeNoRoot(T t, String fileName, String encoder){
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"" + (encoder == null ? "utf-8" : encoder) + "\"?>\r\n");
			
			Method m = t.getClass().getMethod("toXMLString", new Class<?>[]{String.class});
			sb.append(m.invoke(t, "\t"));
			
			try {
				IO.mkdirs(fileName);
				Files.write(Paths.get(fileName), sb.toString().getBytes(encoder == null ? "utf-8" : encoder));
			}
			catch(Exception ex) {
				if (GlobalContext.getInstance().isDebug())
					ex.printStackTrace();
			}
		} catch (Exception e) {
			if (GlobalContext.getInstance().isDebug())
				e.printStackTrace();
		}
	}
	
	public static <T>void saveXMLNodeWithRoot(T t, String fileName, String rootTag, String encoder){
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"" + (encoder == null ? "utf-8" : encoder) + "\"?>\r\n");
			
			
			sb.append("<" + rootTag + ">\r\n");
			
			Method m = null;
			
			// m is always null here, so the lookup always runs.
			if(m == null) 
				m =t.getClass().getMethod("toXMLString", new Class<?>[]{String.class});
			sb.append(m.invoke(t, "\t"));
				
			sb.append("</" + rootTag + ">\r\n");
			
			try {
				IO.mkdirs(fileName);
				Files.write(Paths.get(fileName), sb.toString().getBytes(encoder == null ? "utf-8" : encoder));
			}
			catch(Exception ex) {
				if (GlobalContext.getInstance().isDebug())
					ex.printStackTrace();
			}
			
		} catch (Exception e) {
			if (GlobalContext.getInstance().isDebug())
				e.printStackTrace();
		}
	}
}
