/*
 * Keeps one user's settings as name/value pairs in an XML file under the application path, loads
 * them when the object is built and rewrites the whole file on every set. The constructor parses
 * the file into the inherited node, and parse copies each config element into the values map. get
 * reads that map and falls back to the default that ConfigManager gives for the name; the int and
 * long getters parse that string.
 */
package zt.verip.commons.core;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

public class UserConfigImpl extends XMLNode implements IUserConfig {
	private static final long serialVersionUID = 2253810876844216847L;
	/**
	 * Keyed by config name; if the file has the same name twice, the later element replaces the
	 * earlier one.
	 */
	private Map<String, ConfigValueNode> values = new HashMap<String, ConfigValueNode>();
	private String userName;

	/**
	 * A missing or unreadable file is ignored and the map stays empty, so every read falls back to
	 * defaults.
	 */
	UserConfigImpl(String userName) {
		this.userName = userName;
		try {
			this.node = XML.transformXmlToDom(getPath()).getDocumentElement();
			parse();
		} catch (Exception ex) {
		}
	}

	/**
	 * Creates the userconfigs directory when it is absent, so save can write without any earlier
	 * setup.
	 */
	protected String getPath() {
		String path = VeripRuntimeConfig.getInstance().getValue("app.path");
		path += "/WEB-INF/verip/userconfigs";
		File f = new File(path);
		if (!f.exists() || !f.isDirectory()) {
			f.mkdirs();
		}
		return path + "/" + this.userName + ".xml";
	}

	@Override
	public String get(String name) {
		String v = this.get(name, null);
		// An empty stored value counts as unset; if the default lookup throws, the stored null or
		// empty string is returned.
		if (v == null || "".equals(v)) {
			try {
				return ConfigManager.getInstance().findUser(name)
						.getDefaultValue();
			} catch (Exception ex) {
				return v;
			}
		}
		return v;
	}

	@Override
	public String get(String name, String def) {
		if (values.containsKey(name)) {
			return values.get(name).getData();
		}
		return def;
	}

	@Override
	public int getInt(String name) {
		return this.getInt(name, 0);
	}

	@Override
	public int getInt(String name, int def) {
		try {
			// Goes through get(name), so an unset value parses the ConfigManager default; null or
			// text such as "12a" throws, and def is returned.
			return Integer.parseInt(this.get(name));
		} catch (Exception ex) {
			return def;
		}
	}

	@Override
	public long getLong(String name) {
		return this.getLong(name, 0);
	}

	@Override
	public long getLong(String name, long def) {
		try {
			return Long.parseLong(this.get(name));
		} catch (Exception ex) {
			return def;
		}
	}

	@Override
	public void set(String name, String data) {
		// Updates the existing node in place or adds a new one, then saves straight away.
		if (values.containsKey(name)) {
			ConfigValueNode n = values.get(name);
			n.setData(data);
		} else {
			ConfigValueNode n = new ConfigValueNode();
			n.setName(name);
			n.setData(data);
			values.put(name, n);
		}

		this.save();
	}

	@Override
	public synchronized void save() {
		try {
			String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<configs>\r\n";
			// Elements follow HashMap order, so their order in the file can change between saves.
			for (ConfigValueNode c : values.values()) {
				s += c.getXMLTextString() + "\r\n";
			}
			s += "</configs>";
			IO.saveString(this.getPath(), s, "utf-8");
		} catch (Exception ex) {

		}
	}

	@Override
	protected void parse() {
		if (node == null)
			return;
		Node ns[] = this.selectNodes("config");
		if (ns != null)
			for (Node n : ns) {
				try {
					// A config element whose node cannot be built is skipped.
					ConfigValueNode v = new ConfigValueNode(n);
					values.put(v.getName(), v);
				} catch (Exception ex) {

				}
			}
	}

}
