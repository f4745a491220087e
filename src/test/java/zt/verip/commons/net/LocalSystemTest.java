/*
 * Compares the address and interface lists with the JDK's own NetworkInterface view. A true
 * argument includes loopback, while false or no argument leaves it out. IPv6 entries are 16 bytes
 * long, MACs are upper-case colon-separated pairs, and main prints a listing.
 */
package zt.verip.commons.net;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.NetworkInterface;

import org.junit.jupiter.api.Test;

import zt.verip.commons.StdOut;

class LocalSystemTest {
	static final InetAddress LO = InetAddress.getLoopbackAddress();

	@Test
	void loopbackOnlyWhenAsked() throws Exception {
		assertTrue(LocalSystem.getIPv4List(true).contains(LO));
		assertFalse(LocalSystem.getIPv4List().contains(LO));
		assertFalse(LocalSystem.getIPv4List(false).contains(LO));
		NetworkInterface lo = NetworkInterface.getByInetAddress(LO);
		assertTrue(LocalSystem.getNetworks().contains(lo));
		// getNetworks lists every interface, so its size equals the JDK's count.
		assertEquals(NetworkInterface.networkInterfaces().count(), LocalSystem.getNetworks().size());
		assertTrue(LocalSystem.getIPIfs(true).contains(lo) && LocalSystem.getIPv4(true).contains(lo));
		assertFalse(LocalSystem.getIPIfs(false).contains(lo) || LocalSystem.getIPv4(false).contains(lo));
		assertTrue(LocalSystem.getIPv4(true).containsAll(LocalSystem.getIPv4(false)));
		for (InetAddress a : LocalSystem.getIPv6List(LocalSystem.getIPv6(true)))
			assertEquals(16, a.getAddress().length);
	}

	@Test
	void macFormatAndMain() throws Exception {
		assertEquals("00:1A:FF", LocalSystem.toMac(new byte[] {0x00, 0x1A, (byte) 0xFF}));
		// A null byte array formats as an empty string instead of throwing.
		assertEquals("", LocalSystem.toMac(null));
		for (String m : LocalSystem.getMacs())
			assertTrue(m.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"), m);
		assertEquals(LocalSystem.getMacs().size(), LocalSystem.getMacAndNames().size());
		String s = StdOut.capture(() -> LocalSystem.main(new String[0]));
		String lo = NetworkInterface.getByInetAddress(LO).getName();
		assertTrue(s.contains("/127.0.0.1") && s.contains("\n" + lo + "/"), s);
		// The first printed line has no loopback address, and a later line starts with the
		// loopback interface's name.
		assertFalse(s.substring(0, s.indexOf('\n')).contains("/127.0.0.1"), s);
	}
}
