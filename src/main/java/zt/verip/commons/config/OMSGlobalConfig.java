/*
 * Keeps one process-wide table of name/value settings, read from and written to a flat XML file.
 * The eagerly built singleton holds a Hashtable keyed by name; loadConfigs fills it, add and
 * addOrUpdate change it, and getProperty reads it. Changes live only in memory until saveConfigs
 * writes the whole table back.
 */
package zt.verip.commons.config;

import java.io.File;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.util.IO;

/**
 * OMS全局配置信息管理类
 */
public final class OMSGlobalConfig {
	
	private static OMSGlobalConfig instance = new OMSGlobalConfig();
	
	/**
	 * 获取OMS配置实例管理类
	 * @return
	 */
	public static OMSGlobalConfig getInstance() {
		return instance;
	}
	
	/**
	 * Hashtable rejects null keys, so adding a property whose name is null throws
	 * NullPointerException.
	 */
	Hashtable<String, OMSGlobalProperty> properties = new
		Hashtable<String, OMSGlobalProperty> ();
	
	final static String PROPERTY_TAG = "omsproperty";
	
	public void add(OMSGlobalProperty obj) {
		// The first entry for a name is kept; use addOrUpdate to replace one.
		if ( properties.containsKey(obj.name) ) {
			return;
		}
		properties.put(obj.name, obj);
	}
	
	public void addOrUpdate(OMSGlobalProperty obj) {
		if ( properties.containsKey(obj.name) ) {
			properties.remove(obj.name);
		}
		properties.put(obj.name, obj);
	}
	
	/**
	 * 获取配置
	 * @param name 配置名称
	 * @return
	 */
	public String getProperty(String name) {
		if ( properties.containsKey(name) ) {
			return properties.get(name).getValue();
		}
		return null;
	}
	
	/**
	 * 删除指定配置
	 * @param name 配置名称
	 */
	public void rmoveProperty(String name) {
		properties.remove(name);
	}
	
	/**
	 * 检查用户是否有权限调用这个action
	 * @param name
	 * @return
	 */
	public boolean checkInAction(String name) {
		return false;
	}
	
	/**
	 * 检查用户是否有权限调用这个action
	 * @param name
	 * @return
	 */
	public boolean checkOutAction(String name) {
		return false;
	}
	
	/**
	 * 是否白名单
	 * @param role
	 * @return
	 */
	public boolean checkInRole(String role) {
		return false;
	}
	
	/**
	 * 是否黑名单
	 * @param role
	 * @return
	 */
	public boolean checkOutRole(String role) {
		return false;
	}
	
	public void loadConfigs(String config) {
		try {
			File file = new File(config);
			// A missing file is skipped without notice, and parse errors are printed only in debug
			// mode.
			if ( file.exists() && file.isFile() ) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// 禁止解析外部实体
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setExpandEntityReferences(false);
				Document doc = factory.newDocumentBuilder().parse(file);
				Node root = doc.getDocumentElement();
				NodeList list = root.getChildNodes();
				// Only direct children of the root are checked, the tag is compared ignoring case,
				// and the root's own name is not checked.
				for ( int i=0; i<list.getLength(); i++ ) {
					Node child = list.item(i);
					if ( PROPERTY_TAG.equalsIgnoreCase(child.getNodeName()) ) {
						// Going through add means entries already in the table win over the file.
						add(new OMSGlobalProperty(child));
					}
				}
			}
		} catch ( Exception e ) {
			if  (GlobalContext.getInstance().isDebug() ) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Entries are written in Hashtable order. An empty value loses its attribute through prop, so
	 * it reloads as null. A property with a null name or value is not written, and write errors
	 * are ignored.
	 */
	public void saveConfigs(String config) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		sb.append("<oms-configs>\r\n");
		Collection<OMSGlobalProperty> prop = properties.values();
		for ( Iterator<OMSGlobalProperty> it = prop.iterator(); it.hasNext(); ) {
			OMSGlobalProperty property = it.next();
			sb.append(property.toXMLString("\t"));
		}
		sb.append("</oms-configs>\r\n");
		try {
			IO.saveString(config, sb.toString(), "utf-8");
		} catch ( Exception e ) {}
	}
}
