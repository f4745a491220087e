/*
 * Collects status lines in insertion order and joins their text, JSON or XML forms with CRLF
 * separators. JSON members are comma-joined but not wrapped in braces.
 */
package zt.verip.commons.management;

import java.io.Serializable;

import zt.verip.commons.core.DataList;

public class VeripStatusWrapper implements Serializable{

	private static final long serialVersionUID = 5758846056346714035L;
	
	private DataList<VeripStatusLine> lines = new DataList<VeripStatusLine>();
	/**
	 * Duplicate keys are kept as separate lines.
	 */
	public void append(String key,Object value) {
		lines.add(new VeripStatusLine(key,value));
	}
	
	@Override
	public String toString() {
		return lines.join("\r\n");
	}
	
	public String toJson() {
		
		DataList<String> jsons = new DataList<String>();
		
		for( VeripStatusLine l :lines )
			jsons.add(l.toJson());
		
		return jsons.join(",\r\n");
		
	}
	
	public String toXML() {
		
		DataList<String> xml = new DataList<String>();
		
		for( VeripStatusLine l :lines )
			xml.add(l.toXML());
		
		return xml.join("\r\n");
		
	}
	
}
