package zt.verip.commons.config;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

/**
 * Holds the configs/property entries loaded from the system config file. Every change made through
 * addOrUpdateProperty or removeProperty rewrites the whole file.
 */
public class SystemConfig extends XMLNode {
	
	private static final long serialVersionUID = 1L;
	
	private static SystemConfig instance = null;
	
	private HashMap<String, PropertiesNode> properties = new HashMap<String, PropertiesNode>();
	
	/**
	 * Set when the file holds something but could not be read, so that save() leaves it as it is.
	 */
	private boolean readFailed = false;
	
	private SystemConfig(Node node) {
		super(node);
		parse();
	}
	
	/**
	 * Chaining with a null node makes the first parse return early. Loading happens afterwards,
	 * and any error leaves an empty table. An error on a file that holds something is printed, and
	 * save() then leaves that file alone.
	 */
	private SystemConfig(String fileName) {
		this((Node)null);
		try {
			Document doc = XML.transformXmlToDom(fileName, true);
			node = doc.getDocumentElement();
			parse();
		} catch (Exception e) {
			// A missing or empty file is a first start; one that holds something is kept.
			readFailed = new File(fileName).length() > 0;
			if ( readFailed ) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created lazily on first use. The message is printed before loading and does not depend on
	 * the result.
	 */
	public static synchronized SystemConfig getInstance() {
		if ( instance == null ) {
			String configs = getPath();		
			System.out.println("[VERIP] Load SystemConfig From WEB-INF/verip/system-config.xml SUCCESS!");
			instance = new SystemConfig(configs);
		}
		return instance;
	}
	
	protected void parse() {
		if ( node == null ) {
			return;
		}
		Node[] ns = selectNodes("property");
		if ( ns != null ) {
			for ( int i=0; i<ns.length; i++ ) {
				load(new PropertiesNode(ns[i]));
			}
		}
	}
	
	public void addOrUpdateProperty(PropertiesNode pn) {
		if ( pn == null || pn.getName() == null ) {
			return;
		}
		// A later entry with the same name replaces the earlier one.
		if ( properties.containsKey(pn.getName()) ) {
			properties.remove(pn.getName());
		}
		properties.put(pn.getName(), pn);
		// Saves on every call, so adding n properties writes the file n times.
		save();
	}
	
	/**
	 * Same replacement as addOrUpdateProperty, but without saving. Used while parsing.
	 */
	public void load(PropertiesNode pn) {
		if ( pn == null || pn.getName() == null ) {
			return;
		}
		if ( properties.containsKey(pn.getName()) ) {
			properties.remove(pn.getName());
		}
		properties.put(pn.getName(), pn);
	}

	public void removeProperty(String name) {
		// The file is written only if something was actually removed.
		if ( name != null && properties.containsKey(name) ) {
			properties.remove(name);
			save();
		}
	}
	
	public String toString() {
		String header = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
		// An empty table is written as `<configs/>`.
		if ( properties.isEmpty() ) {
			return header + "<configs/>";
		}
		StringBuffer sb = new StringBuffer();
		try {
			Iterator<String> keys = properties.keySet().iterator();
			if ( keys != null ) {
				while ( keys.hasNext() ) {
					// Entries are appended in HashMap order, which is not fixed.
					sb.append(properties.get(keys.next()));
				}
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return header + XML.assembleXML(sb.toString(), "configs", 0);
	}
	
	/**
	 * Uses the default path when system.config.path is null or empty. The path is appended to
	 * app.path, so "/srv/app" gives "/srv/app/WEB-INF/verip/system-config.xml".
	 */
	private static String getPath() {
		String path = VeripRuntimeConfig.getInstance().getValue("system.config.path");
		if ( path == null || "".equals(path) ) {
			path = "/WEB-INF/verip/system-config.xml";
		}
		return VeripRuntimeConfig.getInstance().getValue("app.path") + path;
	}
	
	/**
	 * Write errors are ignored, and the table keeps its changes either way. A file that could not be
	 * read at startup is not overwritten.
	 */
	public synchronized void save() {
		String configs = getPath();
		if ( readFailed ) {
			System.out.println("[VERIP] SystemConfig not saved: " + configs + " could not be read at startup");
			return;
		}
		try {
			IO.saveString(configs, toString(), "utf-8");
		} catch ( Exception e ) {}			
	}
	
	public PropertiesNode getProperty(String name) {
		if ( properties.containsKey(name) ) {
			return properties.get(name);
		}
		return null;
	}
	
	public String getPropertyValue(String name) {
		if ( properties.containsKey(name) ) {
			return getProperty(name).getPropValue();
		}
		return null;
	}
	
	/**
	 * A missing or unparsable value gives def. A missing name makes parsing fail, and that
	 * exception is caught.
	 */
	public int getInt(String name, int def) {
		try {
			return getInt(name);
		} catch ( Exception e ) {
			return def;
		}
	}
	
	public double getDouble(String name, double def) {
		try {
			return getDouble(name);
		} catch ( Exception e ) {
			return def;
		}
	}
	
	public long getLong(String name, long def) {
		try {
			return getLong(name);
		} catch ( Exception e ) {
			return def;
		}
	}
	
	public float getFloat(String name, float def) {
		try {
			return getFloat(name);
		} catch ( Exception e ) {
			return def;
		}
	}
	
	/**
	 * Throws NumberFormatException when the name is missing or the value is not an integer.
	 */
	public int getInt(String name) {
		return Integer.parseInt(getPropertyValue(name));
	}
	
	public double getDouble(String name) {
		return Double.parseDouble(getPropertyValue(name));
	}
	
	public float getFloat(String name) {
		return Float.parseFloat(getPropertyValue(name));
	}
	
	public long getLong(String name) {
		return Long.parseLong(getPropertyValue(name));
	}
	
	/**
	 * Returns false for a missing name or any value other than "true", compared
	 * case-insensitively.
	 */
	public boolean getPropertyAsBool(String name) {
		return "true".equalsIgnoreCase(getPropertyValue(name));
	}
	
	/**
	 * This is a live view of the table: changes made through it also change the table, and the
	 * file is not saved.
	 */
	public Collection<PropertiesNode> getList() {
		return properties.values();
	}
}
