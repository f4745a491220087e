/*
 * Wraps a mutable java.util.Calendar so that one object can build, shift, split into fields and
 * format a date-time. Static factories such as getYearStart, getMonthEnd and getWeekStart create
 * fresh instances, mostly through getCal with a zero-based month. For a period end they then step
 * the wrapped Calendar back by a day and call setMaxTimes. Instance getters report one-based
 * months. Setters such as plus, setTimes and set change this object in place and return it for
 * chaining, while the getNext*, getPre* and getZeroTime methods return new objects. Text output is
 * delegated to DTM.
 */
package zt.verip.commons;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import zt.verip.commons.util.DTM;

/**
 * 日历类，主要为了能够将时间和分开存储
 * .getString() 默认格式化
 */
public final class Cal implements Serializable{

	private static final long serialVersionUID = -6851191108845995639L;

	public static final long ONE_HOUR_MS=3600*1000;
	public static final long ONE_DAY_MS=24*3600*1000;
	public static final long ONE_WEEK_MS=7*24*3600*1000;
	/**
	 * The day and week constants are computed in int arithmetic and still fit, at 86,400,000 and
	 * 604,800,000. Thirty days is 2,592,000,000 ms, which is above Integer.MAX_VALUE, so the month
	 * and year constants need the long factors 30L and 365L.
	 */
	public static final long ONE_MONTH_MS=30L*24*3600*1000;
	public static final long ONE_YEAR_MS=365L*24*3600*1000;
	
	/**
	 * Every getter and setter reads or writes this wrapped Calendar, and getCalendar hands it out
	 * directly.
	 */
	Calendar c = null;

	public Cal(Locale l) {
		c = Calendar.getInstance(l);
	}

	public Cal() {
		c = Calendar.getInstance();
	}

	/**
	 * Keeps the given Calendar reference, so later changes made through either object are visible
	 * in both.
	 */
	public Cal(Calendar c) {
		this.c = c;
	}

	/**
	 * Only the instant is copied from the Date, in the default time zone and locale.
	 */
	public Cal(Date d) {
		c = Calendar.getInstance();
		c.setTimeInMillis(d.getTime());
	}
	
	/**
	 * If the string is blank or fails to parse, this silently falls back to the current time.
	 */
	public Cal(String s){
		try {
			c=DTM.string2Cal(s);
		}catch(Exception e){
			c = Calendar.getInstance();
		}
		// Covers the case where parsing returns null instead of throwing.
		if(c==null) c = Calendar.getInstance();
		
	}

	public Cal(long ms) {
		c = Calendar.getInstance();
		c.setTimeInMillis(ms);
	}

	public static Cal get(){
		return new Cal();
	}
	
	public static Cal get(String s){
		return new Cal(s);
	}
	
	public static Cal get(long ms) {
		return new Cal(ms);
	}

	

	public static Cal getOffCal(Date d, double offdays) {
		Calendar cc = Calendar.getInstance();
		// Fractional days are converted to milliseconds and truncated. For example, -1.5 gives
		// -129,600,000 ms, so 36 hours earlier.
		cc.setTimeInMillis(d.getTime()+(long)(offdays*24*60*60*1000));
		Cal cx = new Cal(cc);
		return cx;
	}
	/**
	 * offdays负数时表示过去的时间 time:如果使用绝对值 13:01:59
	 * @return Cal
	 */
	public static Cal getOffCal(Date d, double offdays,String time) {
		Calendar cc = Calendar.getInstance();
		cc.setTimeInMillis(d.getTime()+(long)(offdays*24*60*60*1000));
		if(time!=null){
			
			// One part sets the hour, two parts set hour and minute, and three parts set hour,
			// minute and second; other counts change nothing. Fields not named keep their values
			// from d. If a parse throws, the fields already set stay and the exception is dropped.
			try{
				String[] ts = time.split(":");
				if(ts.length==1){
					cc.set(Calendar.HOUR_OF_DAY, ZT.parseInt(ts[0]));
				}else if(ts.length==2){
					cc.set(Calendar.HOUR_OF_DAY, ZT.parseInt(ts[0]));
					cc.set(Calendar.MINUTE, ZT.parseInt(ts[1]));
				}
				else if(ts.length==3){
					cc.set(Calendar.HOUR_OF_DAY, ZT.parseInt(ts[0]));
					cc.set(Calendar.MINUTE, ZT.parseInt(ts[1]));
					cc.set(Calendar.SECOND, ZT.parseInt(ts[2]));
				}
			}catch(Exception ex){
				
			}
		}
		
		Cal cx = new Cal(cc);
		return cx;
	}
	/**
	 * 获取当前年的第一天的日历,0点开始
	 * 
	 * @return Cal
	 */
	public static Cal getYearStart() {
		Cal c = new Cal();
		return getYearStart(c.getYear());
	}

	/**
	 * 获取当前年的最后一天的日历,23:59:59
	 * 
	 * @return Cal
	 */
	public static Cal getYearEnd() {
		Cal c = new Cal();
		return getYearEnd(c.getYear());
	}

	/**
	 * 获取指定年的第一天的日历,0点开始
	 * 
	 * @param year
	 *            年
	 * @return Cal
	 */
	public static Cal getYearStart(int year) {
		// Month index 0 with the defaults of getCal gives January 1, 00:00:00.
		return getCal(year, 0);
	}

	/**
	 * 获取指定年的最后一天的日历,23:59:59
	 * 
	 * @param year
	 *            年
	 * @return Cal
	 */
	public static Cal getYearEnd(int year) {
		// The end of the year is Jan 1 of the next year minus a day, then 23:59:59. For example,
		// 2024 gives 2024-01-01 of 2025 minus a day, which is 2024-12-31 23:59:59.
		int y = year + 1;
		Cal c = getCal(y, 0);
		c.getCalendar().add(Calendar.DATE, -1);
		c.setMaxTimes();
		return c;
	}

	/**
	 * 获取当月第一天
	 * 
	 * @return Cal
	 */
	public static Cal getMonthStart() {
		Cal c = new Cal();
		return getMonthStart(c.getYear(), c.getMonth());
	}

	/**
	 * 获取当月最后一天
	 * 
	 * @return Cal
	 */
	public static Cal getMonthEnd() {
		Cal c = new Cal();
		return getMonthEnd(c.getYear(), c.getMonth());
	}

	/**
	 * 获取指定月第一天
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @return Cal
	 */
	public static Cal getMonthStart(int year, int month) {
		// Converts the one-based month to Calendar's zero-based index.
		return getCal(year, month - 1);
	}

	/**
	 * 获取指定月最后一天
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @return Cal
	 */
	public static Cal getMonthEnd(int year, int month) {
		int y = year;
		int m = month;
		// For months 1 to 11 the one-based month, used unchanged as a zero-based index, already
		// points at the next month. December must wrap to index 0 of the next year. For example,
		// (2024, 2) builds March 1, which a one-day step back turns into Feb 29 23:59:59.
		if (month == 12) {
			m = 0;
			y++;
		}
		// month 从0开始，此处即下个月
		Cal c = getCal(y, m);
		c.getCalendar().add(Calendar.DATE, -1);
		c.setMaxTimes();
		return c;
	}

	/**
	 * 获取指定季度第一天,从1开始
	 * 
	 * @param year
	 *            年
	 * @param season
	 *            季度(1-4)
	 * @return Cal
	 */
	public static Cal getSeasonStart(int year, int season) {
		// Maps seasons 1 to 4 onto the month indices 0, 3, 6 and 9.
		return getCal(year, (season - 1) * 3);
	}

	/**
	 * 获取指定季度最后一天,从1开始
	 * 
	 * @param year
	 *            年
	 * @param season
	 *            季度(1-4)
	 * @return Cal
	 */
	public static Cal getSeasonEnd(int year, int season) {
		int y = year;
		int s = season + 1;
		// Season 4 wraps to January of the next year. For example, season 2 gives s=3, so July 1
		// minus a day is June 30 23:59:59.
		if (season == 4) {
			s = 1;
			y++;
		}
		Cal c = getCal(y, (s - 1) * 3);
		c.getCalendar().add(Calendar.DATE, -1);
		c.setMaxTimes();
		return c;
	}

	/**
	 * 获取当前周第一天
	 * @return Cal
	 */
	public static Cal getWeekStart() {
		Cal c = new Cal();
		return getWeekStart(c.getYear(), c.getMonth(),c.getDate());
	}

	/**
	 * 获取当前周最后一天
	 * @return Cal
	 */
	public static Cal getWeekEnd(){
		Cal c = new Cal();
		return getWeekEnd(c.getYear(), c.getMonth(),c.getDate());
	}

	/**
	 * 星期日开头
	 * 组装一个日期，并获取其周内第一天
	 * @param year
	 * @param month
	 * @param date
	 * @return
	 */
	public static Cal getWeekStart(int year,int month ,int date){
		Cal c = getCal(year, month-1, date);
		// Steps back at most six days; for example, a Wednesday needs three steps. The time stays
		// 00:00:00 from getCal.
		while(c.getDay()!=Calendar.SUNDAY){
			c.getCalendar().add(Calendar.DATE, -1);
		}
		return c;
	}
	
	/**
	 * 星期六结尾 组装一个日期，并获取其周内最后一天
	 * @param year
	 * @param month
	 * @param date
	 * @return
	 */
	public static Cal getWeekEnd(int year,int month ,int date){
		Cal c = getCal(year, month-1, date);
		while(c.getDay()!=Calendar.SATURDAY){
			// Moves forward by a fixed 24-hour span each pass, and setMaxTimes below then sets the
			// time of day.
			c.setTime(c.getMS() + ONE_DAY_MS);
		}
		c.setMaxTimes();
		return c;
	}
	/**
	 * 星期一开头
	 * 组装一个日期，并获取其周内第一天
	 * @param year
	 * @param month
	 * @param date
	 * @return
	 */
public static Cal getWeekStartCN(int year,int month ,int date){
	Cal c = getCal(year, month-1, date);
	// Same backward walk but stops on Monday; a Sunday input walks back six days.
	while(c.getDay()!=Calendar.MONDAY){
		c.getCalendar().add(Calendar.DATE, -1);
	}
	return c;
}
	
	/**
	 * 星期天结尾 组装一个日期，并获取其周内最后一天
	 * @param year
	 * @param month
	 * @param date
	 * @return
	 */
public static Cal getWeekEndCN(int year,int month ,int date){
	Cal c = getCal(year, month-1, date);
	// A Sunday input returns the same day, set to 23:59:59.
	while(c.getDay()!=Calendar.SUNDAY){
		c.setTime(c.getMS() + ONE_DAY_MS);
	}
	c.setMaxTimes();
	return c;
}
	/**
	 * 获取当前季度 ,从1开始
	 * 
	 * @return int
	 */
	public int getSeason() {
		int m = getMonth();
		// getMonth is one-based, so months 10 to 12 fall through to 4; for example, month 8 gives
		// 3.
		if (m >= 1 && m <= 3) {
			return 1;
		} else if (m >= 4 && m <= 6) {
			return 2;
		} else if (m >= 7 && m <= 9) {
			return 3;
		} else {
			return 4;
		}
	}

	/**
	 * 返回 yyyy-MM-dd 00:00:00 0点整数如果需要增减，请使用星或减n天
	 * 
	 * @return Cal
	 */
	public Cal clearTimes() {
		// Only hour, minute and second are reset, so the millisecond field keeps its value.
		setTimes(0, 0, 0);
		return this;
	}

	/**
	 * 返回 yyyy-MM-dd 23:59:59 23点59分59秒如果需要增减，请使用星或减n天
	 * 
	 * @return Cal
	 */
	public Cal setMaxTimes() {
		setTimes(23, 59, 59);
		return this;
	}

	/**
	 * Changes this object in place through Calendar.set.
	 */
	public Cal setTimes(int h, int m, int s) {
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		c.set(Calendar.SECOND, s);
		return this;
	}

	public Cal setTime(long t) {
		c.setTimeInMillis(t);
		return this;
	}

	/**
	 * Takes a one-based month and subtracts 1 before storing it.
	 */
	public Cal setYMD(int y, int m, int d) {
		c.set(Calendar.YEAR, y);
		c.set(Calendar.MONTH, m - 1);
		c.set(Calendar.DATE, d);
		return this;
	}

	/**
	 * Passed straight to Calendar.set, so m here is zero-based, unlike setYMD.
	 */
	public Cal setFull(int y, int m, int d, int h, int mi, int s) {
		c.set(y, m, d, h, mi, s);
		return this;
	}

	/**
	 * 返回一个指定日期的calendar，依次为年、月(从0开始)、日、时、分、秒，
	 * 未指定的字段按 0,0,1,0,0,0 补齐
	 * 
	 * @param calfields
	 *            int
	 * @return Cal
	 */
	public static Cal getCal(int... calfields) {
		// Missing trailing fields take these defaults, and values past the sixth are ignored. For
		// example, getCal(2024, 1) gives 2024-02-01 00:00:00.
		int[] fs = { 0, 0, 1, 0, 0, 0 };
		if (calfields != null) {
			for (int i = 0; i < calfields.length && i < 6; i++) {
				fs[i] = calfields[i];
			}
		}
		Calendar cc = Calendar.getInstance();
		// Calendar.set does not touch MILLISECOND, so the result keeps the milliseconds of the
		// moment getInstance ran.
		cc.set(fs[0], fs[1], fs[2], fs[3], fs[4], fs[5]);
		Cal cx = new Cal(cc);
		return cx;
	}

	/**
	 * 系统初始时间，从1970 1 1 0 0 0开始
	 * 
	 * @return Cal
	 */
	public static Cal getBeginDate() {
		Calendar cc = Calendar.getInstance();
		// The fields are set in the default time zone, so this is midnight local time, not epoch
		// zero in UTC.
		cc.set(1970,0,1,0,0,0);
		Cal cx = new Cal(cc);
		return cx;
	}
	/**
	 * 系统最大日期开始
	 * 
	 * @return Cal
	 */
	public static Cal getMaxDate() {
		Calendar cc = Calendar.getInstance();
		cc.set(3000,0,1,0,0,0);
		Cal cx = new Cal(cc);
		return cx;
	}
	/**
	 * Returns the wrapped Calendar itself; the static helpers use it to shift dates in place.
	 */
	public Calendar getCalendar() {
		return c;
	}

	public Date getDateTime() {
		return c.getTime();
	}

	public long getMS() {
		return c.getTimeInMillis();
	}

	public int getYear() {
		return c.get(Calendar.YEAR);
	}

	public int getMonth() {
		// Calendar.MONTH is zero-based, so January returns 1.
		return c.get(Calendar.MONTH) + 1;
	}

	public int getDate() {
		return c.get(Calendar.DATE);
	}

	public int getHour() {
		return c.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return c.get(Calendar.MINUTE);
	}

	public int getSecond() {
		return c.get(Calendar.SECOND);
	}

	public int getMSecond() {
		return c.get(Calendar.MILLISECOND);
	}

	public String getString() {
		// Uses the same pattern as getFormatFull and toString.
		return DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS", c);
	}

	public String getString(String f) {
		return DTM.dateFormat(f, c);
	}

	/**
	 * Formats with the DateFormat's own time zone, not this object's.
	 */
	public String getString(DateFormat df) {
		return df.format(getDateTime());
	}

	/**
	 * 返回当前周天,1-7
	 * 
	 * @return int
	 */
	public int getDay() {
		// Calendar.SUNDAY is 1 through Calendar.SATURDAY, which is 7.
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 当前天在当前月中,1-31
	 * 
	 * @return int
	 */
	public int getDayInMonth() {
		return c.get(Calendar.DATE);
	}

	/**
	 * 当前天在当前年中,1-366
	 * 
	 * @return int
	 */
	public int getDayInYear() {
		return c.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 当前周在当前年中
	 * 
	 * @return int
	 */
	public int getWeekInYear() {
		return c.get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * 当前周在当前月中
	 * 
	 * @return int
	 */
	public int getWeekInMonth() {
		return c.get(Calendar.WEEK_OF_MONTH);
	}

	public Cal getNextMonth() {
		int y = getYear();
		int m = getMonth();
		if (m == 12) {
			m = 1;
			y++;
		} else {
			m++;
		}
		// Returns the first day of the next month at 00:00:00, not the same day of that month.
		return getCal(y, m - 1);
	}

	public Cal getNextDay() {
		Cal C = new Cal();
		// Copies this instant into a new Cal in the default zone, then adds one calendar day and
		// keeps the time of day. This object is unchanged.
		C.setTime(this.getMS()).getCalendar().add(Calendar.DATE, 1);
		return C;
	}

	public Cal getPreDay() {
		Cal C = new Cal();
		C.setTime(this.getMS()).getCalendar().add(Calendar.DATE, -1);
		return C;
	}

	public Cal getNextWeek() {
		Cal C = new Cal();
		C.setTime(this.getMS()).getCalendar().add(Calendar.DATE, 7);
		return C;
	}

	public Cal getPreWeek() {
		Cal C = new Cal();
		C.setTime(this.getMS()).getCalendar().add(Calendar.DATE, -7);
		return C;
	}

	public Cal getPreMonth() {
		int y = getYear();
		int m = getMonth();
		if (m == 1) {
			m = 12;
			y--;
		} else {
			m--;
		}
		// January wraps to December of the previous year, returned as its first day at 00:00:00.
		return getCal(y, m - 1);
	}

	/**
	 * Changes this object through Calendar.set and returns it, so calls can be chained.
	 */
	public Cal set(int key, int value) {
		c.set(key, value);
		return this;
	}

	public Cal setYear(int v) {
		return set(Calendar.YEAR, v);
	}

	public Cal setMonth(int v) {
		// Takes a one-based month.
		return set(Calendar.MONTH, v - 1);
	}

	public Cal setDay(int v) {
		return set(Calendar.DATE, v);
	}

	public Cal getZeroTime() {
		// Copies the instant through a Date so that this object keeps its time of day.
		Cal cx = new Cal(new Date(c.getTimeInMillis()));
		cx.clearTimes();
		return cx;
	}

	public Cal getMaxTime() {
		Cal cx = new Cal(new Date(c.getTimeInMillis()));
		cx.setMaxTimes();
		return cx;
	}

	public Cal getCurYearStart() {
		return getYearStart(getYear());
	}

	public Cal getCurYearEnd() {
		return getYearEnd(getYear());
	}

	public Cal getCurMonthStart() {
		return getMonthStart(getYear(), getMonth());
	}

	public Cal getCurMonthEnd() {
		return getMonthEnd(getYear(), getMonth());
	}

	public Cal getCurSeasonStart() {
		int year = getYear();
		int season = getSeason();
		return getSeasonStart(year, season);
	}

	public Cal getCurSeasonEnd() {
		return getSeasonEnd(getYear(), getSeason());
	}

	public Cal getCurWeekStart() {
		// Uses this object's year, month and date, and getWeekStart builds a new object from them.
		Cal c=this;
		return getWeekStart(c.getYear(), c.getMonth(),c.getDate());
	}

	public Cal getCurWeekEnd() {
		Cal c=this;
		return getWeekEnd(c.getYear(), c.getMonth(),c.getDate());
	}

	
	/**
	 * 获得当前日期的周内第一天，星期一开头
	 * @return
	 */
	public Cal getCurWeekStartCN() {
		Cal c=this;
		return getWeekStartCN(c.getYear(), c.getMonth(),c.getDate());
	}

	/**
	 * 获得当前日期的周内最后一天，星期天结尾
	 * @return
	 */
	public Cal getCurWeekEndCN() {
		Cal c=this;
		return getWeekEndCN(c.getYear(), c.getMonth(),c.getDate());
	}

	public String getFormatFull() {
		return DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS", c);
	}

	public String getFormat() {
		return DTM.dateFormat("yyyy-mm-dd HH:MM:SS", c);
	}

	public String getFormat(String fm) {
		return DTM.dateFormat(fm, c);
	}

	@Override
	public String toString() {
		return getFormatFull();
	}

	public Cal plus(long ms) {
		// Changes this object in place; sub is its mirror.
		c.setTimeInMillis(c.getTimeInMillis() + ms);
		return this;
	}

	public Cal sub(long ms) {
		c.setTimeInMillis(c.getTimeInMillis() - ms);
		return this;
	}

	public Cal setMS(long ms) {
		c.setTimeInMillis(ms);
		return this;
	}

	public Cal setTimeZone(TimeZone tz) {
		// The instant stays the same, and field getters then report the wall-clock time in tz.
		c.setTimeZone(tz);
		return this;
	}

	public TimeZone getTimeZone(){
		return c.getTimeZone();
	}
	/**
	 * 获取一个在时区的时间对象,将获得本地时间对象，并修改其时区为新时间，这个方法可以获取到输入时区的当前时间
	 * @param ntz TimeZone
	 * @return Cal
	 */
	public Cal getTZ(TimeZone ntz){
		// A copy of the same instant moved into ntz, so its fields show the local time of that
		// zone.
		Cal cc=get(getMS());
		cc.setTimeZone(ntz);
		return cc;
	}
	/**
	 * @param strings String[]
	 */
	public static void main(final String... strings)
			throws Exception {
		// Each setTimeZone call below changes c itself, so the zone carries into the next
		// iteration. The time zone loop uses print, not println.
		Cal c=get();
		System.out.println(c.getString());
		System.out.println(c.setTimeZone(TimeZone.getTimeZone("GMT-8:00"))
				.getString());
		Locale[] lc = Locale.getAvailableLocales();
		for (Locale lcx : lc) {
			System.out.println("Locale:" + lcx.toString());
		}
		String[] aids = TimeZone.getAvailableIDs();
		
		for (String s : aids) {
			System.out.print("TZ:" + s + "/"
					+ c.setTimeZone(TimeZone.getTimeZone(s))
							.getString());
		}
	}
}
