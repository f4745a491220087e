/*
 * Tests the VeripRuntimeConfig singleton. It reads the test properties file, formats values with
 * arguments and discards runtime-set values on reload.
 */
package zt.verip.commons.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class VeripRuntimeConfigTest {

	@Test
	void readsSetsAndReloads() {
		VeripRuntimeConfig c = VeripRuntimeConfig.getInstance();
		// The value comes from the properties file on the test classpath.
		assertEquals("target/testapp", c.getValue("app.path"));
		assertTrue(c.getPath().endsWith("verip-runtime.properties"));
		assertNull(c.getValue("no.such.key"));
		// In the pattern, the doubled quote '' becomes a single quote after formatting.
		c.setValue("greet", "Hi {0}, it''s {1}");
		assertEquals("Hi Bob, it's late", c.getValue("greet", new String[] { "Bob", "late" }));
		assertNull(c.getValue("no.such.key", new String[0]));
		c.setValue("bad", "{x");
		// A pattern that cannot be formatted yields null instead of throwing.
		assertNull(c.getValue("bad", new String[0]));
		// reload() replaces the singleton, so values added with setValue are gone while file
		// values remain.
		VeripRuntimeConfig.reload();
		assertNotSame(c, VeripRuntimeConfig.getInstance());
		assertNull(VeripRuntimeConfig.getInstance().getValue("greet"));
		assertEquals("target/testapp", VeripRuntimeConfig.getInstance().getValue("app.path"));
	}
}
