/*
 * Holds a name and a value and renders them as one JSON member. Numbers and Booleans are written
 * as they are and null is written as null. JSON instances are inserted as their string, and other
 * values are escaped and quoted. Equality and hashing use only the name.
 */
package zt.verip.commons.json;

import java.util.Calendar;
import java.util.Date;

import zt.verip.commons.util.DateTimeUtil;
import zt.verip.commons.util.StringHelper;

/**
 * A object pair
 */
class Pair {
	private String name;

	private Object value;
	
	
	public Pair() {}
	
	public Pair(String pairName, Object pairValue) {
		this.name = pairName;
		this.value = pairValue;
	}

	public String getJSString() {
		// The name is quoted but not escaped. For example, name "id" with value 5 gives "id":5,
		// and a String value gives "id" followed by the escaped, quoted text.
		return "\"" + name + "\":" +
			(value != null ? (!(value instanceof Number) && !(value instanceof Boolean) ? esp(value) : (value+"")) : "null") + "";
	}
	
	/**
	 * JSON values are inserted as they are. Other values are stringified, with backslashes,
	 * quotes, LF and CR escaped, then wrapped in quotes.
	 */
	private String esp(Object v) {
		String s = "";
		if(v instanceof Date) {
			s= DateTimeUtil.dateFormat("yyyy-mm-dd HH:MM:SS", (Date)v);
		} else if(v instanceof Calendar) {
			s= DateTimeUtil.dateFormat("yyyy-mm-dd HH:MM:SS", (Calendar)v);
		} else if(v instanceof JSON) {
			return v+"";
		} else {
			s= v +"";
		}
		s = StringHelper.$replace(s, "\\", "\\\\");
		s = StringHelper.$replace(s, "\"", "\\\"");
		s = StringHelper.$replace(s, "\n", "\\n");
		s = StringHelper.$replace(s, "\r", "\\r");
		
		s = "\""+ s+"\"";
		return s;
	}
	
	/**
	 * Null counts as basic, and so does StringBuffer, even though esp has no branch of its own for
	 * it.
	 */
	public static boolean isBasic(Object o) {
		if(o == null) {
			return true;
		}
		if(o instanceof Date || o instanceof Calendar || o instanceof String || o instanceof StringBuffer || o instanceof Number || o instanceof Boolean) {
			return true;
		}
		return false;
	}
	
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int hashCode() {
		return (name != null) ? name.hashCode() : 0;
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;

		// A String argument is compared with the name, so a Pair named "id" equals "id".
		if (obj instanceof java.lang.String)
			return name.equals(obj + "");
		if (!(obj instanceof Pair))
			return false;

		return name.equals(((Pair) obj).name);
	}

}
