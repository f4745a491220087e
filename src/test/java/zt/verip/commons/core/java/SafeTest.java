/*
 * Tests that Safe.safefor walks lists, arrays, iterators, enumerations and map values. It passes
 * its third argument as the callback's first parameter, and it ignores null sources, plain strings
 * and a null callback.
 */
package zt.verip.commons.core.java;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SafeTest {

	@Test
	void visitsEachKindOfSource() {
		List<String> out = new ArrayList<String>();
		// Each visit records "tag:value", where the tag is the third argument of safefor.
		Callback<Object> cb = (t, v) -> out.add(t + ":" + v);
		Safe.safefor(List.of("a", "b"), cb, 1);
		Safe.safefor(new int[] { 2 }, cb, 2);
		Safe.safefor(List.of("c").iterator(), cb, 3);
		Safe.safefor(Collections.enumeration(List.of("d")), cb, 4);
		// For a map, only the value "e" is visited, not the key.
		Safe.safefor(Map.of("k", "e"), cb, 5);
		// These three calls add nothing to the output.
		Safe.safefor(null, cb, 6);
		Safe.safefor("str", cb, 7);
		Safe.safefor(List.of(1), null, 8);
		assertEquals(List.of("1:a", "1:b", "2:2", "3:c", "4:d", "5:e"), out);
	}
}
