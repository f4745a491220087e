/*
 * Formats dates by replacing letter tokens in a pattern with calendar fields, and parses
 * "yyyy-mm-dd" text with an optional time part into a Calendar. Each dateFormat overload ends in
 * the Calendar version. That version first runs format for the padded and epoch tokens, then
 * replaces the plain tokens, weekday names and month names. The order matters because longer
 * tokens contain shorter ones, such as "HHH" holding "HH" and "hmm" holding "mm".
 */
package zt.verip.commons.util;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 * @see DateTimeUtil
 */
public class DTM {
	public final static String[] dsb = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
	public final static String[] dse = {"SUNDAY","MONDAY","TUESDAY","WEDNESDAY","THURSDAY","FRIDAY","SATURDAY"};
	public final static String[] dse3 = {"SUN","MON","TUE","WED","THU","FRI","SAT"};
	public final static String[] month3 = {"JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC"};
	public final static String[] months = {"January","February","March","April","May","June","July","August","September","October","November","December"};

	/**
	 * Calendar.MONTH is zero-based, so index 0 picks January; "BM" gives the full name, "bm" the
	 * three-letter one, and any other type an empty string.
	 */
	private static String getMonth(int i, String t) {
		if ("BM".equals(t)) return months[i];
		if ("bm".equals(t)) return month3[i];
		return "";
	}
	                                                                 
	public static Date timeStampToDate(Timestamp t) { 
		return new Date(t.getTime()); 
	} 
	
	public static Calendar timeStampToCal(Timestamp t) { 
		Calendar c = Calendar.getInstance(); 
		c.clear(); 
		c.setTimeInMillis(t.getTime());
		return c; 
	} 	
	
	public static String dateFormat(String fmt, Date date) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTime(date);
		return dateFormat(fmt, cal);
	} 
	
	public static String dateFormat(String fmt) {
		return dateFormat(fmt,new Date());
	} 

	/**
	 * Returns null for a null pattern. Example: "yyyy-hmm-hdd HHH:HMM" on 5 March 2024 at 9:07
	 * gives "2024-03-05 09:07".
	 */
	public static String dateFormat(String fmt, Calendar cal) {
		String ret = fmt;
		if (ret == null) return null;
		ret = format(cal,ret);
		// "yyyy" must go before "yy", or "yyyy" would become two two-digit years.
		ret = ret.replaceAll("yyyy", "" + cal.get(Calendar.YEAR));
		// Takes the third and fourth digits, so 2024 gives "24"; a year with fewer than four
		// digits throws StringIndexOutOfBoundsException.
		ret = ret.replaceAll("yy", ("" + cal.get(Calendar.YEAR)).substring(2, 4));
		ret = ret.replaceAll("mm", "" + (cal.get(Calendar.MONTH) + 1));
		ret = ret.replaceAll("dd", "" + (cal.get(Calendar.DAY_OF_MONTH)));
		ret = ret.replaceAll("MM", "" + cal.get(Calendar.MINUTE));
		ret = ret.replaceAll("HH", "" + cal.get(Calendar.HOUR_OF_DAY));
		ret = ret.replaceAll("SS", "" + cal.get(Calendar.SECOND));
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes the Sunday-first
		// name arrays.
		ret = ret.replaceAll("WW", getWeekDay(cal.get(Calendar.DAY_OF_WEEK) - 1,"WW"));
		ret = ret.replaceAll("ww", getWeekDay(cal.get(Calendar.DAY_OF_WEEK) - 1,"ww"));
		ret = ret.replaceAll("wk", getWeekDay(cal.get(Calendar.DAY_OF_WEEK) - 1,"wk"));
		ret = ret.replaceAll("WK", getWeekDay(cal.get(Calendar.DAY_OF_WEEK) - 1,"WK"));
		ret = ret.replaceAll("BM", getMonth(cal.get(Calendar.MONTH),"BM"));
		ret = ret.replaceAll("bm", getMonth(cal.get(Calendar.MONTH),"bm"));
		return ret;
	} 

    private static String format(Calendar cal, String ret) {
        ret = ret.replaceAll("hmm", "" + zero(cal.get(Calendar.MONTH) + 1));
        ret = ret.replaceAll("hdd", "" + zero(cal.get(Calendar.DAY_OF_MONTH)));
        ret = ret.replaceAll("HMM", "" + zero(cal.get(Calendar.MINUTE)));
        ret = ret.replaceAll("HHH", "" + zero(cal.get(Calendar.HOUR_OF_DAY)));
        ret = ret.replaceAll("HSS", "" + zero(cal.get(Calendar.SECOND)));
        // Epoch seconds by integer division; this must run before "HMINI", which is a prefix of
        // "HMINIS".
        ret = ret.replaceAll("HMINIS", cal.getTimeInMillis() / 1000 + "");
        ret = ret.replaceAll("HMINI", cal.getTimeInMillis() + "");
        return ret;
    }
    
    private static String zero(int x) {
        if (x < 10) return "0" + x;
        return x + "";
    }

	/**
	 * Accepts "yyyy-mm", "yyyy-mm-dd", or a date plus "HH", "HH:MM" or "HH:MM:SS" after one space;
	 * returns null for null or blank input, and non-numeric parts throw NumberFormatException.
	 */
	public static Calendar string2Cal(String str) throws DateFormatException, NumberFormatException {
		Calendar cal = Calendar.getInstance();
		// clear zeroes every field, so parts absent from the input, milliseconds included, stay
		// zero instead of taking the current time.
		cal.clear();
		if (str == null || "".equals(str.trim())) return null;
		
		// Splits on a single space, so two spaces in a row give three parts and reach the error
		// below.
		String[] sp = str.trim().split(" ");
		if (sp == null) return null;
		if (sp.length == 1) {
			String[] ymd = sp[0].split("-");
			if ((ymd.length != 3) && (ymd.length != 2)) throw new DateFormatException("不正确的输入格式。必须是：yyyy-mm-dd / yyyy-mm。"+str);
			// Months are one-based in the text and zero-based in Calendar; "2024-03" becomes 1
			// March 2024.
			if (ymd.length==3)
			cal.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
			else if (ymd.length==2)
	        cal.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, 1);
		} else if (sp.length == 2) {
			String[] ymd = sp[0].split("-");
			String[] hms = sp[1].split(":");
			// Only a three-part date with a three-part time takes the full branch, where seconds
			// go through Float, so "07:05:30.5" yields 30 seconds.
			if ((ymd.length != 3) || (hms.length != 3)) {
			    if ((ymd.length == 3)&& (hms.length==2))
		            cal.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]),
		                      Integer.parseInt(hms[0]),Integer.parseInt(hms[1]),0);
			    else if ((ymd.length == 3)&& (hms.length==1))
                    cal.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]),
                              Integer.parseInt(hms[0]),0,0);
			    else
				throw new DateFormatException("不正确的输入格式。必须是：yyyy-mm-dd HH:MM:SS.s。"+str);
			}
			else
			cal.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]), 
				Integer.parseInt(hms[0]),Integer.parseInt(hms[1]),(int)Float.parseFloat(hms[2]));
		} else {
			throw new DateFormatException("不正确的输入格式。只能最多一个空格。"+str);
		}		
		return cal;
	} 

	public static Date string2Date(String str) throws DateFormatException, NumberFormatException {
		return string2Cal(str).getTime();
	} 

	private static String getWeekDay(int i, String t) { 
		if ("WW".equals(t)) return dsb[i];
		if ("ww".equals(t)) return dse[i];
		if ("WK".equals(t) || "wk".equals(t)) return dse3[i];
		return ""; 
	} 
}
