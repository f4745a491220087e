/*
 * Checks StringManager's singleton lookup: a configured key is read, an unknown key gives null
 * with or without arguments, and a value set at run time is filled positionally, so Hi {0} with
 * Bob gives Hi Bob.
 */
package zt.verip.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class StringManagerTest {

	@Test
	void valuesFromRuntimeConfig() {
		assertEquals("target/testapp", StringManager.getInstance().getValue("app.path"));
		assertNull(StringManager.getInstance().getValue("no.such.key"));
		StringManager.getInstance().setValue("i5.greet", "Hi {0}");
		assertEquals("Hi Bob", StringManager.getInstance().getValue("i5.greet", new String[] { "Bob" }));
		assertNull(StringManager.getInstance().getValue("no.such.key", new String[] { "Bob" }));
	}
}
