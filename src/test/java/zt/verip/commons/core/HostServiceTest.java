/*
 * Tests that HostService splits "host:port" at the last colon and reads the port as 0 when it is
 * missing or not a number.
 */
package zt.verip.commons.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HostServiceTest {

	@Test
	void splitsAtLastColon() {
		HostService h = new HostService("127.0.0.1:789");
		assertEquals("127.0.0.1", h.getHost());
		assertEquals(789, h.getService());
		// Splitting at the last colon keeps an IPv6 host such as "::1" whole.
		assertEquals("::1", new HostService("::1:80").getHost());
		assertEquals(0, new HostService("host").getService());
		assertEquals("host", new HostService("host").getHost());
		assertEquals(0, new HostService("h:x").getService());
	}
}
