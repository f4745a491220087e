/*
 * Defines integer codes for value types and a helper that maps a type name to a code and converts
 * a value to that code's Java type. parse(Object,String) resolves the name through s2dt.
 * parse(Object,int) then returns the value unchanged if it already has the target class. Otherwise
 * it converts the value's toString text, using "0" for a null numeric value and returning null for
 * a null string, date or array. Unknown codes and any thrown error give null.
 */
package zt.verip.commons.core;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

import zt.verip.commons.Cal;
import zt.verip.commons.ZT;

public interface DataTypes {
	
	final class DataTypeHelper{
		public static Object parse(Object v,String t) {
			return parse(v,s2dt(t));
		}
		
		/**
		 * A value already of the target class is not touched: Integer 7 with DATA_TYPE_INT stays
		 * 7, while Long 7 is sent to ZT.parseInt as "7".
		 */
		public static Object parse(Object v,int t) {
			try {
				if(t==DATA_TYPE_INT) {
					return (v!=null&&v instanceof Integer)?v:ZT.parseInt(v!=null?v.toString():"0");
				}
				else if(t==DATA_TYPE_LONG) {
					return (v!=null&&v instanceof Long)?v:ZT.parseLong(v!=null?v.toString():"0");
				}
				else if(t==DATA_TYPE_DOUBLE) {
					return (v!=null&&v instanceof Double)?v:ZT.parseDouble(v!=null?v.toString():"0");
				}
				else if(t==DATA_TYPE_FLOAT) {
					return (v!=null&&v instanceof Float)?v:ZT.parseFloat(v!=null?v.toString():"0");
				}
				else if(t==DATA_TYPE_STRING) {
					return (v!=null&&v instanceof String)?v:(v!=null?v.toString():null);
				}
				else if(t==DATA_TYPE_DATETIME||t==DATA_TYPE_DATE||t==DATA_TYPE_TIME) {
					if(v==null) return null;
					else if(v instanceof Date) return (Date)v;
					else if(v instanceof Calendar) return ((Calendar)v).getTime();
					else if(v instanceof Cal) return ((Cal)v).getDateTime();
					else{
						return ZT.parseDate(v!=null?v.toString():null);
					}
				}
				else if(t==DATA_TYPE_BIGINT) {
					return (v!=null&&v instanceof BigInteger)?v:ZT.parseBigInt(v!=null?v.toString():"0");
				}
				else if(t==DATA_TYPE_BIGDEC) {
					return (v!=null&&v instanceof BigDecimal)?v:ZT.parseBigDec(v!=null?v.toString():"0");
				}
				else if(t==DATA_TYPE_SHORT) {
					return (v!=null&&v instanceof Short)?v:ZT.parseShort(v!=null?v.toString():"0");
				}
				else if(t==DATA_TYPE_BYTE) {
					// The int result is narrowed with a cast, so a value such as 300 wraps to 44
					// instead of failing.
					return (v!=null&&v instanceof Byte)?v:(byte)ZT.parseInt(v!=null?v.toString():"0");
				}
				else if(t==DATA_TYPE_BYTES) {
					// A byte[] or Byte[] passes through as is; anything else is encoded with
					// String.getBytes in the platform default charset.
					return (v!=null&&(v instanceof Byte[]||v instanceof byte[]))?v:(v!=null?v.toString().getBytes():null);
				}
				else if(t==DATA_TYPE_CHAR) {
					// Takes the first character of the text; null or an empty string gives '\0'
					// rather than null.
					return (v!=null&&v instanceof Character)?v:(v!=null&&v.toString().length()>0?v.toString().charAt(0):'\0');
				}
				else if(t==DATA_TYPE_CHARS) {
					return (v!=null&&(v instanceof Character[]||v instanceof char[]))?v:(v!=null?v.toString().toCharArray():null);
				}
				else {
					//未知数据类型
					return null;
				}				
			} catch (Throwable tx) {
					return null;
			}			
		}
		
		/**
		 * Names are matched ignoring case, including the aliases integer, s, str and decimal, and
		 * "null" maps to -1. Any other name, null included, is handed to ZT.parseInt as the code.
		 */
		public static int s2dt(String dtname) {
			if("int".equalsIgnoreCase(dtname)||"integer".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_INT;
			}
			else if("long".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_LONG;
			}
			else if("double".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_DOUBLE;
			}
			else if("float".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_FLOAT;
			}
			else if("string".equalsIgnoreCase(dtname)||"s".equalsIgnoreCase(dtname)||"str".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_STRING;
			}
			else if("datetime".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_DATETIME;
			}
			else if("date".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_DATE;
			}			
			else if("time".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_TIME;
			}
			else if("bigint".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_BIGINT;
			}
			else if("bigdec".equalsIgnoreCase(dtname)||"decimal".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_BIGDEC;
			}
			else if("short".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_SHORT;
			}
			else if("byte".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_BYTE;
			}
			else if("bytes".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_BYTES;
			}
			else if("char".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_CHAR;
			}			
			else if("chars".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_CHARS;
			}
			else if("null".equalsIgnoreCase(dtname)) {
				return DATA_TYPE_NULL;
			}
			else {
				return ZT.parseInt(dtname);
			}			
		}
		
	}
	
	/**
	 * Codes run from 0 to 14, with -1 for null. parse has no branch for DATA_TYPE_NULL, so that
	 * code returns null like an unknown one.
	 */
	final int DATA_TYPE_INT=0;
	final int DATA_TYPE_LONG=1;
	final int DATA_TYPE_DOUBLE=2;
	final int DATA_TYPE_FLOAT=3;	
	final int DATA_TYPE_STRING=4;	
	final int DATA_TYPE_DATETIME=5;
	final int DATA_TYPE_DATE=6;
	final int DATA_TYPE_TIME=7;
	final int DATA_TYPE_BIGINT=8;
	final int DATA_TYPE_BIGDEC=9;
	final int DATA_TYPE_SHORT=10;
	final int DATA_TYPE_BYTE=11;
	final int DATA_TYPE_BYTES=12;
	final int DATA_TYPE_CHAR=13;
	final int DATA_TYPE_CHARS=14;	
	final int DATA_TYPE_NULL=-1;
}
