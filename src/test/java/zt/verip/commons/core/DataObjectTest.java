/*
 * Tests lenient conversion in DataObject, Optional and DataTypeHelper. Text that does not parse
 * becomes a caller-supplied default, zero or null, depending on the getter. Dates are read from
 * "yyyy-MM-dd HH:mm:ss" text and from Date values. Equality and hashing make two empty DataObjects
 * collapse to one set element.
 */
package zt.verip.commons.core;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import zt.verip.commons.core.DataTypes.DataTypeHelper;

class DataObjectTest {

	@Test
	void dataObjectConvertsLeniently() {
		DataObject d = new DataObject("12");
		assertEquals(12, d.getInt());
		assertEquals(12L, d.getLong());
		assertEquals(12d, d.getDouble());
		assertEquals((short) 12, d.getShort());
		// "x1" does not parse as a number, so each getter that takes a default returns it, and the
		// date and calendar getters return null.
		DataObject bad = new DataObject("x1");
		assertEquals(-1, bad.getInt(-1));
		// Without a default argument, an unparseable int falls back to 0.
		assertEquals(0, bad.getInt());
		assertEquals(-2L, bad.getLong(-2L));
		assertEquals(-3d, bad.getDouble(-3d));
		assertEquals(-5f, bad.getFloat(-5f));
		assertNull(bad.getDate());
		assertNull(bad.getCalendar());
		assertNull(bad.getCal());
		// An empty DataObject reads as null text, or as "" through the no-null getter.
		DataObject none = new DataObject();
		assertNull(none.getString());
		assertEquals("", none.getStringNoNull());
		assertEquals(7, none.getInt(7));
		// Calendar months are zero-based, so month 2 is March, which matches the "03" in the text
		// below.
		Date t = new GregorianCalendar(2020, 2, 4, 5, 6, 7).getTime();
		DataObject dt = new DataObject("2020-03-04 05:06:07");
		assertEquals(t, dt.getDate());
		assertEquals(t, dt.getCalendar().getTime());
		assertEquals(t.getTime(), new DataObject(t).getCalendar().getTimeInMillis());
		// 3 against 5 orders as -1 when both hold numbers.
		assertEquals(-1, new DataObject(3).compareTo(new DataObject(5)));
		assertEquals(0, new DataObject(3).compareTo(new DataObject("5")));
		assertEquals(new DataObject("a"), new DataObject("a"));
		assertNotEquals(new DataObject(1), new DataObject());
		// Two empty DataObjects are equal and hash alike, so the set keeps one.
		assertEquals(1, new java.util.HashSet<>(java.util.List.of(new DataObject(), new DataObject())).size());
	}

	@Test
	void optionalReadsNumbersAndText() {
		Optional<Object> o = Optional.of("3");
		assertEquals(3, o.getAsInt());
		assertEquals(3L, o.getAsLong());
		assertEquals(3d, o.getAsDouble());
		// A double is truncated toward zero, so 3.9 reads as 3.
		assertEquals(3, Optional.of(3.9).getAsInt());
		assertEquals(9, Optional.empty().getAsInt(9));
		// Wrapping null yields an absent Optional.
		assertFalse(Optional.of(null).isPresent());
		// A plain Object cannot be read as a number, so the default 8 comes back.
		assertEquals(8L, Optional.of(new Object()).getAsLong(8));
		assertEquals(0, Optional.of("x").getAsInt(5));
	}

	@Test
	void typeHelperParsesByName() {
		assertEquals(12, DataTypeHelper.parse("12", "Integer"));
		// Type names are matched loosely, for example "Integer", "int" and "FLOAT", and an
		// unparseable value of a numeric type gives 0.
		assertEquals(0, DataTypeHelper.parse("x", "int"));
		assertEquals(0L, DataTypeHelper.parse(null, "long"));
		assertEquals(2.5d, DataTypeHelper.parse("2.5", "double"));
		assertEquals(2.5f, DataTypeHelper.parse("2.5", "FLOAT"));
		assertEquals("3", DataTypeHelper.parse(3, "s"));
		assertNull(DataTypeHelper.parse(null, "str"));
		assertEquals(new GregorianCalendar(2020, 0, 2).getTime(), DataTypeHelper.parse("2020-01-02", "date"));
		Calendar c = Calendar.getInstance();
		assertEquals(c.getTime(), DataTypeHelper.parse(c, "datetime"));
		assertNull(DataTypeHelper.parse("bad", "time"));
		// Narrowing to byte wraps around, so 300 - 256 = 44.
		assertEquals((byte) 44, DataTypeHelper.parse("300", "byte"));
		assertEquals('x', DataTypeHelper.parse("xy", "char"));
		// "char" takes the first character, or '\0' for empty text.
		assertEquals('\0', DataTypeHelper.parse("", "char"));
		assertArrayEquals("ab".toCharArray(), (char[]) DataTypeHelper.parse("ab", "chars"));
		assertEquals(new BigInteger("12345678901234567890"), DataTypeHelper.parse("12345678901234567890", "bigint"));
		assertEquals(new BigDecimal("1.5"), DataTypeHelper.parse("1.5", "decimal"));
		assertEquals("5", DataTypeHelper.parse(5, "4"));
		assertNull(DataTypeHelper.parse("1", "null"));
		// An int type code with no matching type yields null.
		assertNull(DataTypeHelper.parse("1", 99));
	}
}
