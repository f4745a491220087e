package zt.verip.commons.ssl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import zt.verip.commons.http.HTTPAccess;

class VeripSSLSocketFactoryTest {
	@TempDir
	static Path dir;
	static HttpsServer srv;
	static int port;

	@BeforeAll
	static void start() throws Exception {
		// a self-signed key pair for 127.0.0.1, made here and trusted as the JVM's trust store
		String ks = dir.resolve("k.p12").toString();
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-alias", "s", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext",
				"san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", ks, "-storepass", "secret", "-keypass", "secret")
				.redirectErrorStream(true).start();
		// The wait is bounded so that a stuck keytool fails the test instead of hanging it; on a
		// non-zero exit, keytool's output becomes the failure message.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue(), new String(p.getInputStream().readAllBytes()));
		// These properties must be set before the default SSL context is first built, because it
		// reads them when it is created.
		System.setProperty("javax.net.ssl.trustStore", ks);
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		KeyStore k = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) {
			k.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(k, "secret".toCharArray());
		SSLContext sc = SSLContext.getInstance("TLS");
		// The trust managers are null because the server only presents its own key and checks no
		// client certificate.
		sc.init(kmf.getKeyManagers(), null, null);
		// Port 0 lets the system pick a free port, which is read back after start.
		srv = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		srv.setHttpsConfigurator(new HttpsConfigurator(sc));
		srv.createContext("/", x -> {
			// The body names the negotiated protocol so that clients can check it.
			byte[] b = ("hello " + ((HttpsExchange) x).getSSLSession().getProtocol()).getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		srv.start();
		port = srv.getAddress().getPort();
	}

	@AfterAll
	static void stop() {
		srv.stop(0);
		// Clearing the property keeps it from leaking into later tests in the same JVM.
		System.clearProperty("https.protocols");
	}

	/**
	 * An unconnected socket shows its enabled protocols without any handshake.
	 */
	static String[] enabled(SSLSocketFactory f) throws Exception {
		try (Socket s = f.createSocket()) {
			return ((SSLSocket) s).getEnabledProtocols();
		}
	}

	@Test
	void protocolsFromPropertyOrAllButSSLv2Hello() throws Exception {
		SSLSocketFactory base = (SSLSocketFactory) SSLSocketFactory.getDefault();
		try {
			System.setProperty("https.protocols", "TLSv1.2");
			VeripSSLSocketFactory f = new VeripSSLSocketFactory(base);
			assertArrayEquals(new String[] {"TLSv1.2"}, enabled(f));
			try (SSLSocket s = (SSLSocket) f.createSocket(InetAddress.getLoopbackAddress(), port)) {
				assertArrayEquals(new String[] {"TLSv1.2"}, s.getEnabledProtocols());
				s.startHandshake();
				assertEquals("TLSv1.2", s.getSession().getProtocol());
			}
			try (Socket plain = new Socket(InetAddress.getLoopbackAddress(), port);
					SSLSocket s = (SSLSocket) f.createSocket(plain, "127.0.0.1", port, true)) {
				assertArrayEquals(new String[] {"TLSv1.2"}, s.getEnabledProtocols());
			}
			// a name setEnabledProtocols refuses (the space stays) leaves the factory's defaults
			System.setProperty("https.protocols", "TLSv1.2, TLSv1.3");
			assertArrayEquals(enabled(base), enabled(new VeripSSLSocketFactory(base)));
			System.clearProperty("https.protocols");
			String[] sup;
			try (SSLSocket s = (SSLSocket) base.createSocket()) {
				sup = s.getSupportedProtocols();
			}
			assertTrue(Arrays.asList(sup).contains("SSLv2Hello"));
			f = new VeripSSLSocketFactory(base);
			// Worked: if the supported list is SSLv2Hello, TLSv1.2, TLSv1.3, the enabled list is
			// TLSv1.2, TLSv1.3, in the same order.
			assertArrayEquals(Arrays.stream(sup).filter(x -> !x.equals("SSLv2Hello")).toArray(), enabled(f));
			// Cipher suite lists pass straight through from the wrapped factory.
			assertArrayEquals(base.getSupportedCipherSuites(), f.getSupportedCipherSuites());
			assertArrayEquals(base.getDefaultCipherSuites(), f.getDefaultCipherSuites());
		} finally {
			System.clearProperty("https.protocols");
		}
	}

	@Test
	void httpsGetThroughHTTPAccessTrustsTheTestCertificate() {
		assertTrue(HTTPAccess.access("https://127.0.0.1:" + port + "/x", 10000).startsWith("hello TLSv1."));
		// The true flag selects https, and the empty extra string adds nothing after the key.
		assertEquals("https://127.0.0.1:" + port + "/s.oms?s_key=k", HTTPAccess.serviceURL("127.0.0.1", port, "k", "", true));
		assertTrue(HTTPAccess.access("127.0.0.1", port, "k", "&a=1", true).startsWith("hello "));
		// the certificate names 127.0.0.1 only
		RuntimeException e = assertThrows(RuntimeException.class, () -> HTTPAccess.access("https://localhost:" + port + "/x", 10000));
		// The failure comes out as a RuntimeException whose cause is the handshake exception.
		assertInstanceOf(javax.net.ssl.SSLHandshakeException.class, e.getCause(), e.getCause().toString());
	}
}
