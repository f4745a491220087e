/*
 * Serialises setContext and readContext on one instance through a shared lock, so neither call
 * overlaps the other.
 */
package zt.verip.commons.http;

import java.net.URLConnection;

public class BlockedHttpContext extends HTTPContext {
	Object lock = new Object();

	@Override
	public void setContext(URLConnection conn) {
		synchronized (lock) {
			super.setContext(conn);
		}
	}

	@Override
	public void readContext(URLConnection conn) {
		synchronized (lock) {
			super.readContext(conn);
		}
	}
}
