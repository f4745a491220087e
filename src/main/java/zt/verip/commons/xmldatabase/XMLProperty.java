/*
 * One row of a key-value table: a string key, data, display text and an integer type, read from a
 * node's attributes and written back as a row element. The typed getters parse data and fall back
 * to a default, and rows sort by key. The parent id is always null, so getListPid never returns
 * this row.
 */
package zt.verip.commons.xmldatabase;

import java.util.Date;

import org.w3c.dom.Node;

import zt.verip.commons.util.DTM;
import zt.verip.commons.util.XMLNode;

public class XMLProperty extends XMLNode implements XMLNodeEntity {

	private String key;

	private String data;

	private String display;

	private int type;

	private static final long serialVersionUID = -1337182963691499035L;

	public XMLProperty() {
		super();
	}

	public XMLProperty(String key, String data) {
		super();
		this.key = key;
		this.data = data;
	}

	public XMLProperty(String key, String data, String display) {
		super();
		this.key = key;
		this.data = data;
		this.display = display;
	}

	/**
	 * XMLDataTable.load creates rows through this public Node constructor by reflection, so it
	 * must keep this signature.
	 */
	public XMLProperty(Node n) {
		super(n);
		this.parse();
	}

	protected void parse() {
		if (node == null) {
			return;
		}
		this.key = this.getAttribute("key");
		this.data = this.getAttribute("data");
		this.display = this.getAttribute("display");
		this.type = this.getIntAttr("type", 0);
	}

	@Override
	public Object getKey() {
		return this.key;
	}

	@Override
	public Object getPid() {
		return null;
	}

	@Override
	public String getXMLString() {
		return this.getXMLString("");
	}

	/**
	 * Emits type, key, data and display through prop in that order after the prefix, then closes
	 * the element with a line break.
	 */
	@Override
	public String getXMLString(String tab) {
		StringBuffer sb = new StringBuffer();
		sb.append(tab + "<row");
		this.prop("type", Integer.valueOf(this.type), sb);
		this.prop("key", this.key, sb);
		this.prop("data", this.data, sb);
		this.prop("display", this.display, sb);
		sb.append("/>\r\n");
		return sb.toString();
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	public int getIntValue() {
		return this.getIntValue(0);
	}

	/**
	 * Returns def when data is null or not a whole int, e.g. "12" gives 12 while "1.5" or "abc"
	 * gives def.
	 */
	public int getIntValue(int def) {
		try {
			return Integer.parseInt(this.data);
		} catch (Exception ex) {
			return def;
		}
	}

	public long getLongValue() {
		return this.getLongValue(0);
	}

	public long getLongValue(long def) {
		try {
			return Long.parseLong(this.data);
		} catch (Exception ex) {
			return def;
		}
	}

	public double getDoubleValue() {
		return this.getDoubleValue(0);
	}

	public double getDoubleValue(double def) {
		try {
			return Double.parseDouble(this.data);
		} catch (Exception ex) {
			return def;
		}
	}

	public Date getDateValue() {
		return this.getDateValue(null);
	}

	public Date getDateValue(Date def) {
		try {
			return DTM.string2Date(this.data);
		} catch (Exception ex) {
			return def;
		}
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		// Changing the key of a row already in an XMLDataTable leaves it filed there under its old
		// key.
		this.key = key;
	}

	/**
	 * Builds a fresh copy from the four fields instead of using Object.clone.
	 */
	protected Object clone() throws CloneNotSupportedException {
		XMLProperty xp = new XMLProperty(this.key, this.data, this.display);
		xp.setType(this.type);
		return xp;
	}

	/**
	 * @return the display
	 */
	public String getDisplay() {
		return display;
	}

	/**
	 * @param display
	 *            the display to set
	 */
	public void setDisplay(String display) {
		this.display = display;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Orders by key as text; the other entity's key must be a String and this key must be
	 * non-null.
	 */
	public int compareTo(XMLNodeEntity o) {
		String ok = (String) o.getKey();
		return key.compareTo(ok);
	}

}
