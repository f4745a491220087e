/*
 * Static helpers over java.net.NetworkInterface that list all interfaces and narrow them to those
 * carrying a non-loopback address, or optionally a loopback one, limited to IPv4 or IPv6 if
 * wanted. Others flatten interfaces into their addresses and format hardware addresses as
 * colon-separated hex. getNetworks is the base of the filters and MAC listings. Every lookup
 * catches Throwable and returns what it gathered so far, so failures appear as short or empty
 * lists rather than exceptions.
 */
package zt.verip.commons.net;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import zt.verip.commons.ZT;
import zt.verip.commons.core.DataList;

/**
 * ネットワークインタフェースを扱うためのライブラリ.
 */
public final class LocalSystem {

	public static DataList<NetworkInterface> getNetworks() {

		DataList<NetworkInterface> niis = new DataList<NetworkInterface>();

		// Any exception, including one raised while enumerating, ends the loop and leaves the list
		// empty or partial.
		try {
			Enumeration<NetworkInterface> ifs = NetworkInterface.getNetworkInterfaces();

			while (ifs.hasMoreElements()) {
				NetworkInterface ni = ifs.nextElement();
				niis.add(ni);
			}
		} catch (final Throwable tx) {
		}

		return niis;
	}

	public static DataList<NetworkInterface> getIPIfs(final boolean hasloopback) {

		DataList<NetworkInterface> niis = new DataList<NetworkInterface>();

		try {
			DataList<NetworkInterface> all = getNetworks();
			for (NetworkInterface n : all) {
				Enumeration<InetAddress> ia = n.getInetAddresses();
				int iac = 0;
				while (ia.hasMoreElements()) {
					InetAddress iaa = ia.nextElement();
					if (!iaa.isLoopbackAddress()) {
						iac++;
						break;
					} else if (hasloopback) {
						iac++;
						break;
					}
				}
				if (iac > 0) {
					niis.add(n);
				}
			}
		} catch (final Throwable tx) {
		}

		return niis;
	}

	/**
	 * Same as getIPIfs, but only IPv4 addresses count: an interface carrying only IPv6 addresses
	 * is skipped, and a kept interface may still hold other addresses.
	 */
	public static DataList<NetworkInterface> getIPv4(final boolean hasloopback) {
		DataList<NetworkInterface> niis = new DataList<NetworkInterface>();

		try {
			DataList<NetworkInterface> all = getNetworks();
			for (NetworkInterface n : all) {
				Enumeration<InetAddress> ia = n.getInetAddresses();
				int iac = 0;
				while (ia.hasMoreElements()) {
					InetAddress iaa = ia.nextElement();
					if (iaa instanceof Inet4Address) {
						if (!iaa.isLoopbackAddress()) {
							iac++;
							break;
						} else if (hasloopback) {
							iac++;
							break;
						}
					}
				}
				if (iac > 0) {
					niis.add(n);
				}
			}
		} catch (final Throwable tx) {
		}
		return niis;
	}

	/**
	 * IPv6 counterpart of getIPv4: only Inet6Address entries decide whether an interface is kept.
	 */
	public static DataList<NetworkInterface> getIPv6(final boolean hasloopback) {
		DataList<NetworkInterface> niis = new DataList<NetworkInterface>();

		try {
			DataList<NetworkInterface> all = getNetworks();
			for (NetworkInterface n : all) {
				Enumeration<InetAddress> ia = n.getInetAddresses();
				int iac = 0;
				while (ia.hasMoreElements()) {
					InetAddress iaa = ia.nextElement();
					if (iaa instanceof Inet6Address) {
						if (!iaa.isLoopbackAddress()) {
							iac++;
							break;
						} else if (hasloopback) {
							iac++;
							break;
						}
					}
				}
				if (iac > 0) {
					niis.add(n);
				}
			}
		} catch (final Throwable tx) {
		}
		return niis;
	}

	/**
	 * Returns every address of the given interfaces, interface by interface, with no filtering by
	 * family or loopback.
	 */
	public static DataList<InetAddress> getIPList(DataList<NetworkInterface> nis) {

		DataList<InetAddress> niis = new DataList<InetAddress>();

		try {
			for (NetworkInterface n : nis) {
				Enumeration<InetAddress> ia = n.getInetAddresses();
				while (ia.hasMoreElements()) {
					InetAddress iaa = ia.nextElement();
					niis.add(iaa);
				}
			}
		} catch (final Throwable tx) {
		}

		return niis;
	}

	/**
	 * Interfaces are chosen by getIPIfs on any address family and then reduced to IPv4 addresses,
	 * so a loopback IPv4 address can still appear if its interface also has a non-loopback
	 * address.
	 */
	public static DataList<Inet4Address> getIPv4List(final boolean hasloopback) {
		return getIPv4List(getIPIfs(hasloopback));
	}

	public static DataList<Inet4Address> getIPv4List() {
		return getIPv4List(getIPIfs(false));
	}

	/**
	 * Keeps only Inet4Address entries, which makes the cast below valid.
	 */
	public static DataList<Inet4Address> getIPv4List(DataList<NetworkInterface> nis) {

		DataList<Inet4Address> niis = new DataList<Inet4Address>();

		try {
			for (NetworkInterface n : nis) {
				Enumeration<InetAddress> ia = n.getInetAddresses();
				while (ia.hasMoreElements()) {
					InetAddress iaa = ia.nextElement();
					if (iaa instanceof Inet4Address) {
						niis.add((Inet4Address) iaa);
					}
				}
			}
		} catch (final Throwable tx) {
		}

		return niis;
	}

	public static DataList<Inet6Address> getIPv6List(DataList<NetworkInterface> nis) {

		DataList<Inet6Address> niis = new DataList<Inet6Address>();

		try {
			for (NetworkInterface n : nis) {
				Enumeration<InetAddress> ia = n.getInetAddresses();
				while (ia.hasMoreElements()) {
					InetAddress iaa = ia.nextElement();
					if (iaa instanceof Inet6Address) {
						niis.add((Inet6Address) iaa);
					}
				}
			}
		} catch (final Throwable tx) {
		}

		return niis;
	}

	/**
	 * Each byte becomes two uppercase hex digits, with negative bytes printed unsigned: {0x00,
	 * 0x1A, (byte) 0xFF} gives "00:1A:FF". A null array yields "".
	 */
	public static String toMac(byte[] b) {

		if (b == null)
			return "";

		String[] a = new String[b.length];

		for (int i = 0; i < b.length; i++) {
			a[i] = String.format("%02X", b[i]);
		}

		return ZT.join(a, ":");
	}

	public static DataList<String> getMacs() {

		DataList<String> macs = new DataList<String>();
		DataList<NetworkInterface> nis = getNetworks();
		for (NetworkInterface ni : nis) {
			try {
				byte[] b = ni.getHardwareAddress();
				// Only 6-byte addresses are listed, so interfaces with no hardware address or one
				// of another length are skipped; an exception skips just that interface.
				if (b != null && b.length == 6) {
					macs.add(toMac(b));
				}
			} catch (Throwable tx) {
			}
		}

		return macs;
	}

	public static DataList<String> getMacAndNames() {

		DataList<String> macs = new DataList<String>();
		DataList<NetworkInterface> nis = getNetworks();
		for (NetworkInterface ni : nis) {
			try {
				byte[] b = ni.getHardwareAddress();
				if (b != null && b.length == 6) {
					// Each entry is the formatted MAC, then " - ", then the interface's display
					// name.
					macs.add(toMac(b) + " - " + ni.getDisplayName());
				}
			} catch (Throwable tx) {
			}
		}

		return macs;
	}

	
	/**
	 * TEST.
	 */
	public static void main(String[] arg) throws Exception {

		// Prints IPv4 addresses of interfaces with a non-loopback address, then IPv4 addresses of
		// interfaces chosen by getIPv4 with loopback allowed.
		System.out.println(getIPv4List());
		System.out.println(getIPv4List(getIPv4(true)));


		// Prints one line per interface: name, display name, loopback, virtual and point-to-point
		// flags, and MAC, separated by "/".
		DataList<NetworkInterface> nis = getNetworks();
		for (NetworkInterface ni : nis) {
			System.out.println(ni.getName() + "/" + ni.getDisplayName() + "/"
					+ ni.isLoopback() + "/" + ni.isVirtual() + "/"
					+ ni.isPointToPoint() + "/"
					+ toMac(ni.getHardwareAddress()));
		}
	}
}
