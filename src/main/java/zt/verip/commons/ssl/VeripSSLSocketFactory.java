/*
 * Decorates a socket factory so that each SSL socket it hands out gets one fixed list of enabled
 * protocols. The constructor works out that list once and stores it in httpsproc. Each
 * createSocket overload then delegates to the wrapped factory and passes the new socket through
 * config before returning it. Cipher-suite queries go straight to the wrapped factory.
 */
package zt.verip.commons.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an {@link SSLSocketFactory} and enables on every created socket either the protocols
 * listed in the "https.protocols" system property or all supported protocols except SSLv2Hello.
 */
public class VeripSSLSocketFactory extends SSLSocketFactory {
	private SSLSocketFactory fac = null;
	/**
	 * Protocol names to enable on each socket; null means each socket keeps its provider defaults.
	 */
	private String[] httpsproc = null;
	public VeripSSLSocketFactory(SSLSocketFactory fac) {
		this.fac = fac;
		try {
			// A non-empty property wins. It is split on commas without trimming, so "TLSv1.2,
			// TLSv1.3" yields " TLSv1.3" with a leading space.
			String hp = System.getProperty("https.protocols");
			if(hp != null && !"".equals(hp)) {
				httpsproc = hp.split(",");
				return;
			}
			// Otherwise an unconnected probe socket is created only to ask which protocols the
			// provider supports.
			SSLSocket ss = (SSLSocket) fac.createSocket();
			String[] sps = ss.getSupportedProtocols();
			// With one or no supported protocol, nothing is set. Example: {SSLv2Hello, TLSv1.2,
			// TLSv1.3} builds "TLSv1.2,TLSv1.3", which splits into two names.
			if(sps != null && sps.length > 1) {
				String s = null;
				for(String p : sps) {
					if (!"SSLv2Hello".equalsIgnoreCase(p)) {
						if(s == null) s = p;
						else s = s + "," + p;
					}
				}
				if(s != null) httpsproc = s.split(",");
			}
		} catch(Throwable tx) {
			// keep the factory's default protocols
		}
	}
	/**
	 * Any error from setEnabledProtocols, such as a name the socket rejects, is swallowed, so that
	 * socket keeps its defaults.
	 */
	private void config(SSLSocket socket) {
		try {
			if(httpsproc != null) {
				socket.setEnabledProtocols(httpsproc);
			}
		} catch(Throwable tx) {}
	}
	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Each overload casts the wrapped factory's result to SSLSocket, so that factory must
		// return SSL sockets.
		SSLSocket socket = (SSLSocket) fac.createSocket(s, host, port, autoClose);
		this.config(socket);
		return socket;
	}
	@Override
	public String[] getDefaultCipherSuites() {
		return fac.getDefaultCipherSuites();
	}
	@Override
	public String[] getSupportedCipherSuites() {
		return fac.getSupportedCipherSuites();
	}
	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		SSLSocket socket = (SSLSocket) fac.createSocket(host,  port);
		this.config(socket);
		return socket;
	}
	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		SSLSocket socket = (SSLSocket) fac.createSocket(host,  port);
		this.config(socket);
		return socket;
	}
	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
		SSLSocket socket = (SSLSocket) fac.createSocket(host,  port, localHost, localPort);
		this.config(socket);
		return socket;
	}
	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		SSLSocket socket = (SSLSocket) fac.createSocket(address, port, localAddress, localPort);
		this.config(socket);
		return socket;
	}
	@Override
	public Socket createSocket() throws IOException {
		SSLSocket socket = (SSLSocket) fac.createSocket();
		this.config(socket);
		return socket;
	}
}
