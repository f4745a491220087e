/*
 * Checks Cal's parsing, formatting, period boundaries, offsets and time zones, and CalSeg ids, all
 * compared as getString text. periodsAcrossDaylightSaving changes the JVM default time zone and
 * restores it in finally, since the other tests read dates in the default zone.
 */
package zt.verip.commons;

import static org.junit.jupiter.api.Assertions.*;

import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class CalTest {

	@Test
	void parsesAndFormats() {
		Cal c = Cal.get("2024-03-13 10:20:30");
		assertEquals("2024-03-13 10:20:30", c.getString());
		assertEquals("2024-3-13 10:20:30", c.getFormat());
		assertEquals("2024/3/13 10:20", c.getString("yyyy/mm/dd HHH:HMM"));
		assertEquals(1, c.getSeason());
		// Month 13 rolls over; blank or bad text gives the current time instead of failing later.
		assertEquals("2025-01-01 00:00:00", Cal.get("2024-13-01").getString());
		// Both fallbacks are compared with the clock within a minute, not exactly, since time
		// passes between the calls.
		long now = System.currentTimeMillis();
		assertTrue(Math.abs(Cal.get("").getMS() - now) < 60000);
		assertTrue(Math.abs(Cal.get("junk").getMS() - now) < 60000);
	}

	@Test
	void periodStartsAndEnds() {
		// February of a leap year ends on day 29; period ends are the last second of the period
		// and starts the first second.
		assertEquals("2024-02-29 23:59:59", Cal.getMonthEnd(2024, 2).getString());
		assertEquals("2024-12-31 23:59:59", Cal.getMonthEnd(2024, 12).getString());
		assertEquals("2024-04-01 00:00:00", Cal.getSeasonStart(2024, 2).getString());
		assertEquals("2024-12-31 23:59:59", Cal.getSeasonEnd(2024, 4).getString());
		assertEquals("2024-01-01 00:00:00", Cal.getYearStart(2024).getString());
		assertEquals("2024-12-31 23:59:59", Cal.getYearEnd(2024).getString());
		Cal c = Cal.get("2024-03-13 10:20:30"); // a Wednesday
		// From the Wednesday, the plain week runs Sunday to Saturday and the CN variants Monday to
		// Sunday.
		assertEquals("2024-03-10 00:00:00", c.getCurWeekStart().getString());
		assertEquals("2024-03-16 23:59:59", c.getCurWeekEnd().getString());
		assertEquals("2024-03-11 00:00:00", c.getCurWeekStartCN().getString());
		assertEquals("2024-03-17 23:59:59", c.getCurWeekEndCN().getString());
		// Given a Sunday, getWeekEndCN stays in that week rather than moving to the next one.
		assertEquals("2024-03-17 23:59:59", Cal.getWeekEndCN(2024, 3, 17).getString());
		assertEquals("2024-03-31 23:59:59", c.getCurSeasonEnd().getString());
		assertEquals("2024-04-01 00:00:00", c.getNextMonth().getString());
		assertEquals("2024-02-01 00:00:00", c.getPreMonth().getString());
	}

	@Test
	void periodsAcrossDaylightSaving() {
		TimeZone old = TimeZone.getDefault();
		try {
			// In this zone the week's Sunday is the day clocks spring forward, as the month's last
			// day is in Berlin below; starts must stay at 00:00:00 and ends at 23:59:59 despite
			// the missing hour, and a step back from Monday must land on that Sunday's midnight.
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			assertEquals("2024-03-10 00:00:00", Cal.getWeekStart(2024, 3, 13).getString());
			assertEquals("2024-03-10 00:00:00", Cal.get("2024-03-11").getPreDay().getString());
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			assertEquals("2024-03-31 23:59:59", Cal.getMonthEnd(2024, 3).getString());
		} finally {
			TimeZone.setDefault(old);
		}
	}

	@Test
	void offsetsAndZones() {
		Cal c = Cal.get("2024-03-13 10:20:30");
		// An offset of 1.5 days adds 36 hours: 10:20:30 plus 36 h is 22:20:30 on the next day.
		assertEquals("2024-03-14 22:20:30", Cal.getOffCal(c.getDateTime(), 1.5).getString());
		// With a time string the day moves by -1, and hour and minute are set to 08:05 while the
		// seconds stay 30.
		assertEquals("2024-03-12 08:05:30", Cal.getOffCal(c.getDateTime(), -1, "8:05").getString());
		assertEquals("2024-03-14 00:00:00", Cal.get("2024-03-13").plus(Cal.ONE_DAY_MS).getString());
		assertEquals("2024-03-12 23:00:00", Cal.get("2024-03-13").sub(Cal.ONE_HOUR_MS).getString());
		Cal z = Cal.get(0);
		// Epoch zero is 08:00 in GMT+8 and 16:00 of the previous day in GMT-8.
		assertEquals(8, z.getTZ(TimeZone.getTimeZone("GMT+08:00")).getHour());
		assertEquals("1969-12-31 16:00:00", z.setTimeZone(TimeZone.getTimeZone("GMT-08:00")).getString());
	}

	@Test
	void segmentIdsAndMain() throws Exception {
		// The short id joins the two dates with an underscore; the long id also carries the times,
		// with colons and the space turned into underscores.
		CalSeg s = new CalSeg(Cal.get("2024-03-01 01:02:03").getDateTime(), Cal.get("2024-03-31 23:59:59").getDateTime());
		assertEquals("2024-03-01_2024-03-31", s.getIdShort());
		assertEquals("2024-03-01_01_02_03_2024-03-31_23_59_59", s.getIdLong());
		// StdOut swaps System.out while main runs; the printout is expected to name this zone.
		assertTrue(StdOut.capture(() -> Cal.main()).contains("TZ:Asia/Shanghai/"));
	}
}
