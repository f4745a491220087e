/*
 * Trust manager that hands every client and server chain check to the platform's default X509
 * trust manager. It keeps no state and looks up a fresh platform manager on each call. Lookup
 * errors surface as CertificateException from the check methods.
 */
package zt.verip.commons.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class VeripX509Manager implements X509TrustManager {
	/**
	 * A null KeyStore makes the factory use its default trust store. The first X509TrustManager in
	 * the returned array is used.
	 */
	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String type) throws CertificateException {
		platformTrustManager().checkClientTrusted(chain, type);
	}
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String type) throws CertificateException {
		platformTrustManager().checkServerTrusted(chain, type);
	}
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		try {
			return platformTrustManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			// This method cannot throw checked exceptions, so a lookup failure yields an empty
			// array instead.
			return new X509Certificate[0];
		}
	}
}
