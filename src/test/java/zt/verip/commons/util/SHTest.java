/*
 * Checks string helpers in cases where regex or repeated matching would give a different result.
 * $replace and $split treat the pattern literally, clear drops delimited spans, and cut truncates,
 * appending its suffix only when it shortens the text.
 */
package zt.verip.commons.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SHTest {

	@Test
	void replaceIsLiteral() {
		assertEquals("a_b_c", StringHelper.$replace("a.b.c", ".", "_"));
		assertEquals("o''k", SH.$replace("o'k", "'", "''"));
		// Each ../ is removed in a single pass, so ../x/../y becomes x/y.
		assertEquals("x/y", SH.$replace("../x/../y", "../", ""));
	}

	@Test
	void splitKeepsEmptyParts() {
		assertArrayEquals(new String[] { "a", "", "b" }, SH.$split("a,,b", ","));
		assertArrayEquals(new String[] { "a", "b" }, SH.$split("a.*b", ".*"));
	}

	@Test
	void clearRemovesSpans() {
		assertEquals("vid=abc", SH.clear("<r>vid=abc</r>", "<", ">"));
		// An unclosed < is left as text.
		assertEquals("a<b", SH.clear("a<b", "<", ">"));
	}

	@Test
	void cutAppendsOnlyWhenCut() {
		assertEquals("abc...", SH.cut("abcdef", 3, "..."));
		assertEquals("abc", SH.cut("abc", 3, "..."));
		// Non-string input is cut from its text form, 123 to 12, and a null suffix adds nothing.
		assertEquals("12", SH.cut(123, 2, null));
	}
}
