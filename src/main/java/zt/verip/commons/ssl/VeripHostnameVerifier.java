/*
 * Delegates every hostname check to the JVM's default HTTPS hostname verifier.
 */
package zt.verip.commons.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class VeripHostnameVerifier implements HostnameVerifier {

	/**
	 * Captured once at class load, so a default verifier installed later is not picked up.
	 */
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return PLATFORM_VERIFIER.verify(hostname, session);
	}

}
