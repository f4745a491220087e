/*
 * One key/value status entry, rendered as key:value text, as a self-closing veripstatus XML
 * element, or as a JSON member.
 */
package zt.verip.commons.management;

import java.io.Serializable;

import zt.verip.commons.ZT;
import zt.verip.commons.util.XML;

public class VeripStatusLine implements Serializable{

	private static final long serialVersionUID = 3908404788590739965L;
	
	private String key;
	private Object value;
	public VeripStatusLine() {}
	public VeripStatusLine(String k,Object v) {
		
		this.key = k;
		this.value = v;
		
	}
	
	@Override
	public String toString() {
		return key + ":" + (value==null ? "" : value.toString());
	}
	
	public String toXML() {

		String s = "<veripstatus";
		s += XML.p("key", key);
		s += XML.p("value",value);
		s += ("/>");
		
		return s;
		
	}
	
	public String toJson() {
		
		String s = "";
		
		// Numbers are emitted bare and everything else goes through ZT.jsonES, while the key is
		// not escaped; key n with value 5 gives "n":5.
		if( value != null && (value instanceof Number) ) {
			
			s = value.toString();
			
		}else {
		
			s =ZT.jsonES(value == null ? "" : value.toString());
			
		}
		
		return "\"" + key  + "\":" + s;
		
	}
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	
	

}
