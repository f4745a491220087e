/*
 * Keeps system configuration values read from an XML file under app.path in a map keyed by name.
 * The file defaults to /WEB-INF/verip/system-auto-config.xml. Reads fall back to the default value
 * that ConfigManager holds for the name. Each set rewrites the whole file from the map.
 */
package zt.verip.commons.core;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

public class SystemConfigImpl extends XMLNode implements IUserConfig{
	
	private static final long serialVersionUID = 2253810876844216847L;

	/**
	 * A missing or malformed file leaves the map empty instead of failing construction. values is
	 * declared below, but field initializers run before this body, so parse can fill it.
	 */
	SystemConfigImpl(){
		try{
			this.node = XML.transformXmlToDom(getPath()).getDocumentElement();
			parse();
		}catch(Exception ex){}
	}
	
	protected String getPath(){
		String path = VeripRuntimeConfig.getInstance().getValue("system.autoconfig.path");
		if(path == null || "".equals(path)) path = "/WEB-INF/verip/system-auto-config.xml";
		return VeripRuntimeConfig.getInstance().getValue("app.path") + path;
	}
	
	/**
	 * An absent or empty value is replaced by the system default. If that lookup throws, the
	 * original null or empty string is returned.
	 */
	public String get(String name) {
		String v = get(name,null);
		if(v == null || "".equals(v)){
			try{
				return ConfigManager.getInstance().findSys(name).getDefaultValue();
			}catch(Exception ex){
				return v;
			}
		}else{
			return v;
		}
	}

	public String get(String name, String def){
		if(values.containsKey(name))
			return values.get(name).getData();
		else
			return def;
	}
	
	/**
	 * Parsing goes through get(name), so the ConfigManager default is tried before def; def
	 * applies only when the result is not a valid integer.
	 */
	public int getInt(String name, int def) {
		try{
			return Integer.parseInt(this.get(name));
		}catch(Exception ex){
			return def;
		}
	}

	public int getInt(String name) {
		return getInt(name,0);
	}

	public long getLong(String name, long def) {
		try{
			return Long.parseLong(this.get(name));
		}catch(Exception ex){
			return def;
		}
	}

	public long getLong(String name) {
		return getLong(name,0L);
	}

	@Override
	public void set(String name, String data) {
		if(values.containsKey(name)){
			ConfigValueNode n = values.get(name);
			n.setData(data);
		}else{
			ConfigValueNode n = new ConfigValueNode();
			n.setName(name);
			n.setData(data);
			values.put(name, n);
		}
		// The file is written on every set, so setting n values rewrites it n times.
		save();
	}

	@Override
	public synchronized void save() {
		try{
			// Entries are written in HashMap iteration order, so their order in the file may
			// change from one save to the next.
			String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<configs>\r\n";
			for(ConfigValueNode c : values.values()){
				s = s + c.getXMLTextString() + "\r\n";
			}
			s = s +"</configs>";
			IO.saveString(getPath(),s,"utf-8");
		}catch(Exception ex){}
	}
	
	private Map<String,ConfigValueNode> values = new HashMap<String, ConfigValueNode>();

	protected void parse() {
		if(node == null) return;
		Node[] ns = selectNodes("config");
		if(ns != null){
			for(Node n : ns){
				try{
					ConfigValueNode v = new ConfigValueNode(n);
					values.put(v.getName(), v);
				}catch(Exception ex){}
			}
		}
	}

}
