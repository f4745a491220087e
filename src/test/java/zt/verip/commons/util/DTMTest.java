/*
 * Checks DTM's date formatting with its own token set, the input forms string2Cal accepts and
 * rejects, month rollover, and the rounding of two number formatters.
 */
package zt.verip.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class DTMTest {

	@Test
	void formatWithOwnTokens() throws Exception {
		Calendar c = DTM.string2Cal("2024-03-05 07:08:09");
		// Plain tokens print without padding, while an h prefix pads to two digits, so 3 becomes
		// 03.
		assertEquals("2024-3-5 7:8:9", DTM.dateFormat("yyyy-mm-dd HH:MM:SS", c));
		assertEquals("2024-03-05 07:08:09", DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS", c));
		assertEquals("24 星期二 TUESDAY TUE TUE MAR March", DTM.dateFormat("yy WW ww wk WK bm BM", c));
		// HMINIS gives epoch seconds and HMINI gives epoch milliseconds.
		assertEquals(c.getTimeInMillis() / 1000 + " " + c.getTimeInMillis(), DTM.dateFormat("HMINIS HMINI", c));
		assertEquals("2024-12-25", DateTimeUtil.dateFormat("yyyy-hmm-hdd", DateTimeUtil.string2Date("2024-12-25")));
		assertNull(DTM.dateFormat(null, c));
	}

	@Test
	void parseForms() throws Exception {
		assertEquals("2024-2-1 0:0", DTM.dateFormat("yyyy-mm-dd HH:MM", DTM.string2Cal("2024-02")));
		assertEquals("03:04:00", DTM.dateFormat("HHH:HMM:HSS", DTM.string2Cal("2024-1-2 3:04")));
		assertEquals("13:00 45", DTM.dateFormat("HHH:HMM ", DTM.string2Cal("2024-1-2 13")) + DTM.dateFormat("HSS", DTM.string2Cal("2024-1-2 3:04:45.7")));
		// Month 13 of 2024 rolls over to January 2025 instead of failing.
		assertEquals("2025-1-1", DTM.dateFormat("yyyy-mm-dd", DTM.string2Cal("2024-13-01")));
		assertNull(DTM.string2Cal(" "));
		// A bare year, a fourth date part, a double space, a fourth time part, and a time after a
		// year-month form are all refused with DateFormatException.
		for (String bad : new String[] { "2024", "2024-1-2-3", "2024-01-02  10:00", "2024-01-02 1:2:3:4", "2024-1 10:00" }) {
			assertThrows(DateFormatException.class, () -> DTM.string2Cal(bad), bad);
		}
		assertThrows(NumberFormatException.class, () -> DTM.string2Date("ab-cd-ef"));
	}

	@Test
	void numberFormat() {
		// NumberHelper with 2 yields three decimals, 3.142, while Num with 1 yields 3.14.
		assertEquals("3.142", NumberHelper.format(3.14159, 2));
		assertEquals("1,234.50", NumberHelper.format(1234.5, "#,##0.00"));
		assertEquals("3.14", Num.format(3.14159, 1));
		assertEquals("2.0", Num.format(2, 2));
		assertEquals("1.2345679", Num.format(1.23456789, 6));
		// 2.5 at 0 gives 2 while 7.5 at 9 gives 8.
		assertEquals("2", Num.format(2.5, 0));
		assertEquals("8", Num.format(7.5, 9));
		assertEquals("3.142", Num.format(3.14159));
	}
}
