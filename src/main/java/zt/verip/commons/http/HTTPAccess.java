package zt.verip.commons.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import zt.verip.commons.codec.MD5;
import zt.verip.commons.ssl.VeripSSLSocketFactory;
import zt.verip.commons.util.SH;
import zt.verip.commons.util.ZTCNode;

/**
 * Only static members; every request opens a new URLConnection, and the lazily built SSL factory
 * is the only state the calls share.
 */
public final class HTTPAccess {


	/**
	 * Built once by sslFac and handed to every HTTPS connection by checkSSL.
	 */
	static private SSLSocketFactory ssf = null;
	/**
	 * Monitor that serializes the first creation of ssf.
	 */
	static private Object ssllock = new Object();

	/**
	 * Creates ssf on first use: the outer null check skips locking once it is set, and the inner
	 * check stops a thread that waited on the lock from building a second one. The SunJSSE
	 * provider is tried first and the default provider second; passing null key and trust managers
	 * to init makes the context use the installed default managers.
	 */
	static void sslFac() {
		if (ssf == null) {
			synchronized (ssllock) {
				if (ssf == null) {
					SSLSocketFactory tmp = null;

					SSLContext sslContext = null;
					try {
						sslContext = SSLContext.getInstance("SSL", "SunJSSE");
						sslContext.init(null, null, new java.security.SecureRandom());
						tmp = sslContext.getSocketFactory();
					} catch (Throwable e) {
						// fall back to the default provider
						try {
							sslContext = SSLContext.getInstance("SSL");
							sslContext.init(null, null, new java.security.SecureRandom());
							tmp = sslContext.getSocketFactory();
						} catch (Throwable exc) {
						}
					}

					// Whatever the two attempts produced is wrapped, and that is null if both
					// threw.
					ssf = new VeripSSLSocketFactory(tmp);
				}
			}
		}
	}

	static public String serviceURL(String host, int port, String service, String ps, boolean usessl) {
		return (usessl ? "https://" : "http://") + host + ":" + port + "/s.oms?s_key=" + service + "" + ps;
	}

	/**
	 * Same URL as serviceURL, fetched with GET and the default timeout.
	 */
	static public String access(String host, int port, String service, String ps, boolean usessl) {
		String url = (usessl ? "https://" : "http://") + host + ":" + port + "/s.oms?s_key=" + service + "" + ps;
		return access(url);
	}

	static public String access(String host, int port, String service, String ps, boolean usessl, int tmo) {
		String url = (usessl ? "https://" : "http://") + host + ":" + port + "/s.oms?s_key=" + service + "" + ps;
		return access(url, tmo);
	}

	static public String access(String host, int port, String service, String ps, String uid, String pass, int type,
			boolean usessl) {
		return access(host, port, service, ps, uid, pass, type, usessl, 60000);
	}

	/**
	 * Two round trips: one GET for the vid/random pair, then the real GET with s_vid, s_uid,
	 * s_logout and, for types 2 and 3, s_verify appended.
	 */
	static public String access(String host, int port, String service, String ps, String uid, String pass, int type,
			boolean usessl, int tmo) {
		String prefix = (usessl ? "https://" : "http://") + host + (port == 80 ? "" : (":" + port)) + "/s.oms";
		String url = prefix + "?s_key=" + service + ps;
		String vid = null;
		// the server answers with "vid=random", the random part salts the verify hash
		String rid = access(prefix + "?omsv=random", tmo);
		// When the reply holds the error marker, vid stays null and string concatenation sends
		// "s_vid=null", and rid keeps the error text as the salt.
		if (rid.indexOf("<result>ERROR</result>") < 0) {
			rid = SH.clear(rid, "<", ">");
			// The limit of 2 splits at the first "=" only, so a reply "abc=x=y" gives vid "abc"
			// and rid "x=y".
			String[] rd = rid.trim().split("=", 2);
			rid = rd[1];
			vid = rd[0];
		}
		url = url + "&s_vid=" + vid;
		url = url + "&s_uid=" + uid;
		url = url + "&s_logout=true";
		// Type 2 hashes the password plus rid, and type 3 hashes md5(uid+pass) plus rid; any other
		// type sends no s_verify. The uid is appended without URL encoding.
		if (type == 2) {
			url = url + "&s_verify=" + MD5.md5(pass + rid);
		} else if (type == 3) {
			url = url + "&s_verify=" + MD5.md5(MD5.md5(uid + pass) + rid);
		}
		return access(url, tmo);
	}

	/**
	 * GET with the default 60000 ms read timeout.
	 */
	static public String access(String url) {
		return access(url, 60000);
	}

	/**
	 * Only the read timeout is set; the connect timeout keeps the URLConnection default.
	 */
	static public String access(String url, int tmo) {
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.setReadTimeout(tmo);
			conn.setUseCaches(false);
			// The socket factory has to be in place before getInputStream opens the connection.
			checkSSL(conn);
			InputStream in = conn.getInputStream();
			String encc = conn.getContentEncoding();
			// Any Content-Encoding containing "gzip", in any case, is unwrapped before reading.
			if (encc != null && (encc.toLowerCase().indexOf("gzip")) >= 0) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n = 0;
			// Reads until read returns 0 or -1, buffering the whole body in memory.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			String xt = conn.getContentType();
			String enc = "utf-8";
			try {
				// Everything after "charset=" is taken: "text/html; charset=GBK" gives "GBK", but
				// "charset=utf-8; x=y" gives "utf-8; x=y", which is not supported and so falls
				// back to utf-8.
				if (xt != null && (xt.toLowerCase().indexOf("charset=")) >= 0) {
					enc = xt.substring(xt.toLowerCase().indexOf("charset=") + 8);
				}
				if (!Charset.isSupported(enc)) {
					enc = "utf-8";
				}
			} catch (Exception ex) {
				enc = "utf-8";
			}
			return new String(out.toByteArray(), enc);
		} catch (Exception ex) {
			// Every failure, including an HTTP error status surfacing from getInputStream, becomes
			// an unchecked exception whose message is the URL.
			throw new RuntimeException(url, ex);
		}
	}

	static public String access(String host, int port, String service, String uid, String pass, int type, boolean usessl,
			Map<String, String> postdatas) {
		return access(host, port, service, uid, pass, type, usessl, postdatas, 60000);
	}

	/**
	 * Same vid/random handshake and verify hash as the GET variant, but no extra query string, and
	 * the form data goes out in a POST.
	 */
	static public String access(String host, int port, String service, String uid, String pass, int type, boolean usessl,
			Map<String, String> postdatas, int tmo) {
		String prefix = (usessl ? "https://" : "http://") + host + (port == 80 ? "" : (":" + port)) + "/s.oms";
		String url = prefix + "?s_key=" + service;
		String vid = null;
		// the server answers with "vid=random", the random part salts the verify hash
		String rid = access(prefix + "?omsv=random", tmo);
		if (rid.indexOf("<result>ERROR</result>") < 0) {
			rid = SH.clear(rid, "<", ">");
			String[] rd = rid.trim().split("=", 2);
			rid = rd[1];
			vid = rd[0];
		}
		url = url + "&s_vid=" + vid;
		url = url + "&s_uid=" + uid;
		url = url + "&s_logout=true";
		if (type == 2) {
			url = url + "&s_verify=" + MD5.md5(pass + rid);
		} else if (type == 3) {
			url = url + "&s_verify=" + MD5.md5(MD5.md5(uid + pass) + rid);
		}
		return access(url, postdatas, tmo);
	}

	/**
	 * The port is always written here, unlike the authenticated overloads.
	 */
	static public String access(String host, int port, String service, boolean usessl, Map<String, String> postdatas,
			int tmo) {
		String url = (usessl ? "https://" : "http://") + host + ":" + port + "/s.oms?s_key=" + service;
		return access(url, postdatas, tmo);
	}

	static public String access(String host, int port, String service, boolean usessl, Map<String, String> postdatas) {
		String url = (usessl ? "https://" : "http://") + host + ":" + port + "/s.oms?s_key=" + service;
		return access(url, postdatas);
	}

	static public String access(String host, int port, String service, boolean usessl, Map<String, String> postdatas,
			HTTPContext ctx) {
		String url = (usessl ? "https://" : "http://") + host + ":" + port + "/s.oms?s_key=" + service;
		return access(url, postdatas, ctx);
	}

	static public ZTCNode accessAsCNode(String host, int port, String service, boolean usessl,
			Map<String, String> postdatas) {
		return accessAsCNode(host, port, service, usessl, postdatas, 60000);
	}

	/**
	 * Any Throwable, from the request or from building the ZTCNode, yields null, so callers cannot
	 * tell a network failure from a bad reply.
	 */
	static public ZTCNode accessAsCNode(String host, int port, String service, boolean usessl,
			Map<String, String> postdatas, int tmo) {
		try {
			String r = access(host, port, service, usessl, postdatas, tmo);
			return new ZTCNode(r);
		} catch (Throwable ex) {
			return null;
		}
	}

	static public String access(String url, Map<String, String> postdatas) {
		return access(url, postdatas, 60000);
	}

	/**
	 * The map decides the method: a non-empty map sets the form Content-Type and output mode, so a
	 * POST is sent; a null or empty map leaves a plain GET.
	 */
	static public String access(String url, Map<String, String> postdatas, int tmo) {
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.setReadTimeout(tmo);
			conn.setUseCaches(false);
			if (postdatas != null && postdatas.size() > 0) {
				conn.addRequestProperty("content-type", "application/x-www-form-urlencoded; charset=utf-8");
				conn.setDoOutput(true);
			}
			checkSSL(conn);
			if (postdatas != null && postdatas.size() > 0) {
				// Only values are URL-encoded; keys go out as given, in the map's iteration order,
				// and null values become empty, so {a:"x y", b:null} gives "a=x+y&b=".
				String s = "";
				Set<String> ks = postdatas.keySet();
				for (String k : ks) {
					String v = postdatas.get(k);
					if (v == null)
						v = "";
					if ("".equals(s)) {
						s += k + "=" + URLEncoder.encode(v, "utf-8");
					} else {
						s += "&" + k + "=" + URLEncoder.encode(v, "utf-8");
					}
				}
				// Closing the writer finishes the body before getInputStream reads the response.
				OutputStream post = conn.getOutputStream();
				OutputStreamWriter w = new OutputStreamWriter(post, "utf-8");
				w.write(s);
				w.close();
			}
			InputStream in = conn.getInputStream();
			String encc = conn.getContentEncoding();
			if (encc != null && (encc.toLowerCase().indexOf("gzip")) >= 0) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n = 0;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			String xt = conn.getContentType();
			String enc = "utf-8";
			try {
				if (xt != null && (xt.toLowerCase().indexOf("charset=")) >= 0) {
					enc = xt.substring(xt.toLowerCase().indexOf("charset=") + 8);
				}
				if (!Charset.isSupported(enc)) {
					enc = "utf-8";
				}
			} catch (Exception ex) {
				enc = "utf-8";
			}
			return new String(out.toByteArray(), enc);
		} catch (Exception ex) {
			throw new RuntimeException(url, ex);
		}
	}

	static public String access(String url, HTTPContext ctx) {
		return access(url, null, null, ctx, null, null, false);
	}

	static public String access(String url, Map<String, String> postdatas, HTTPContext ctx) {
		return access(url, postdatas, null, ctx, null, null, false);
	}

	/**
	 * The charset only affects how form values are URL-encoded; the body bytes are still written
	 * as utf-8.
	 */
	static public String access(String url, Map<String, String> postdatas, HTTPContext ctx, String charset) {
		return access(url, postdatas, null, ctx, charset, null, false);
	}

	static public String access(String url, Map<String, String> postdatas, Map<String, String> hds, HTTPContext ctx,
			String charset, String ctcharset, boolean setfollow) {
		return access(url, postdatas, hds, ctx, charset, ctcharset, setfollow, 60000);
	}
	
	
	/**
	 * The general form: optional form body, extra headers, an HTTPContext hook, a value-encoding
	 * charset, a fallback response charset and a redirect flag.
	 */
	static public String access(String url, Map<String, String> postdatas, Map<String, String> hds, HTTPContext ctx,
			String charset, String ctcharset, boolean setfollow,int tmo) {
		URLConnection conn = null;
		try {
			URL u = new URL(url);
			if (charset == null || "".equals(charset))
				charset = "utf-8";
			conn = u.openConnection();
			conn.setReadTimeout(tmo);
			conn.setUseCaches(false);
			if (postdatas != null && postdatas.size() > 0) {
				conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				conn.setDoOutput(true);
			}
			// Must precede connecting, because redirect following is fixed once the request is
			// sent.
			setFollow(conn, setfollow);
			// setRequestProperty replaces an earlier value for the same key, so a caller's
			// Content-Type here overrides the form one set above.
			if (hds != null && hds.size() > 0) {
				Set<String> ks = hds.keySet();
				for (String k : ks) {
					String v = hds.get(k);
					if (v == null)
						v = "";
					conn.setRequestProperty(k, v);
				}
			}
			// The context sees the still-unconnected connection after the caller's headers, so it
			// can add its own request state.
			if (ctx != null) {
				ctx.setContext(conn);
			}
			checkSSL(conn);
			if (postdatas != null && postdatas.size() > 0) {
				String s = "";
				Set<String> ks = postdatas.keySet();
				for (String k : ks) {
					String v = postdatas.get(k);
					if (v == null)
						v = "";
					if ("".equals(s)) {
						s += k + "=" + URLEncoder.encode(v, charset);
					} else {
						s += "&" + k + "=" + URLEncoder.encode(v, charset);
					}
				}
				// URLEncoder output is ASCII, so the utf-8 byte count equals the character count
				// and serves as the content-length.
				byte[] buf = s.getBytes("utf-8");
				conn.addRequestProperty("content-length", buf.length + "");
				OutputStream post = conn.getOutputStream();
				post.write(buf);
				post.close();
			}
			InputStream in = conn.getInputStream();
			// Runs after getInputStream, when the response headers are available to the context.
			if (ctx != null) {
				ctx.readContext(conn);
			}
			String encc = conn.getContentEncoding();
			if (encc != null && (encc.toLowerCase().indexOf("gzip")) >= 0) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n = 0;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			String xt = conn.getContentType();
			String enc = "utf-8";
			// ctcharset is only a fallback: a charset in the response Content-Type still wins over
			// it.
			if (ctcharset != null && !"".equals(ctcharset))
				enc = ctcharset;
			try {
				if (xt != null && (xt.toLowerCase().indexOf("charset=")) >= 0) {
					enc = xt.substring(xt.toLowerCase().indexOf("charset=") + 8);
				}
				if (!Charset.isSupported(enc)) {
					enc = "utf-8";
				}
			} catch (Exception ex) {
				enc = "utf-8";
			}
			return new String(out.toByteArray(), enc);
		} catch (Exception ex) {
			throw new RuntimeException(url, ex);
		}
	}

	static public long download(String url, OutputStream out, Map<String, String> postdatas) {
		return download(url, out, postdatas, 60000);
	}

	/**
	 * Streams the body into out instead of buffering it, and returns the number of bytes written
	 * after gzip decoding; out is neither flushed nor closed here.
	 */
	static public long download(String url, OutputStream out, Map<String, String> postdatas, int rtmo) {
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.setReadTimeout(rtmo);
			conn.setUseCaches(false);
			if (postdatas != null && postdatas.size() > 0) {
				conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				conn.setDoOutput(true);
			}
			checkSSL(conn);
			if (postdatas != null && postdatas.size() > 0) {
				String s = "";
				Set<String> ks = postdatas.keySet();
				for (String k : ks) {
					String v = postdatas.get(k);
					if (v == null)
						v = "";
					if ("".equals(s)) {
						s += k + "=" + URLEncoder.encode(v, "utf-8");
					} else {
						s += "&" + k + "=" + URLEncoder.encode(v, "utf-8");
					}
				}
				OutputStream post = conn.getOutputStream();
				OutputStreamWriter w = new OutputStreamWriter(post, "utf-8");
				w.write(s);
				w.close();
			}
			InputStream in = conn.getInputStream();
			String encc = conn.getContentEncoding();
			if (encc != null && (encc.toLowerCase().indexOf("gzip")) >= 0) {
				in = new GZIPInputStream(in);
			}
			byte[] buf = new byte[8192];
			int n = 0;
			long rd = 0;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				rd += n;
			}
			return rd;
		} catch (Exception ex) {
			throw new RuntimeException(url, ex);
		}
	}

	/**
	 * The image URL doubles as its own Referer.
	 */
	static public long downloadImage(String url, OutputStream out) {
		return downloadImage(url, out, url);
	}

	static public long downloadImage(String url, OutputStream out, String ref) {
		return downloadImage(url, out, ref, 60000);
	}

	/**
	 * A GET with only a Referer header, redirect following turned off, and no context.
	 */
	static public long downloadImage(String url, OutputStream out, String ref, int tmo) {
		Map<String, String> hds = new HashMap<String, String>();
		hds.put("Referer", ref);
		return download(url, out, null, hds, tmo, false, null, null);
	}

	static public long download(String url, OutputStream out, Map<String, String> postdatas, Map<String, String> hds,
			int rtmo, boolean setfollow, HTTPContext ctx, String charset) {
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.setReadTimeout(rtmo);
			conn.setUseCaches(false);
			if (postdatas != null && postdatas.size() > 0) {
				conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				conn.setDoOutput(true);
			}
			setFollow(conn, setfollow);
			if (hds != null && hds.size() > 0) {
				Set<String> ks = hds.keySet();
				for (String k : ks) {
					String v = hds.get(k);
					if (v == null)
						v = "";
					conn.setRequestProperty(k, v);
				}
			}
			if (ctx != null) {
				ctx.setContext(conn);
			}
			checkSSL(conn);
			// The charset default applies only when a body is sent, and the encoded text is
			// written as utf-8.
			if (postdatas != null && postdatas.size() > 0) {
				if (charset == null || "".equals(charset))
					charset = "utf-8";
				String s = "";
				Set<String> ks = postdatas.keySet();
				for (String k : ks) {
					String v = postdatas.get(k);
					if (v == null)
						v = "";
					if ("".equals(s)) {
						s += k + "=" + URLEncoder.encode(v, charset);
					} else {
						s += "&" + k + "=" + URLEncoder.encode(v, charset);
					}
				}
				OutputStream post = conn.getOutputStream();
				OutputStreamWriter w = new OutputStreamWriter(post, "utf-8");
				w.write(s);
				w.close();
			}
			InputStream in = conn.getInputStream();
			String encc = conn.getContentEncoding();
			if (encc != null && (encc.toLowerCase().indexOf("gzip")) >= 0) {
				in = new GZIPInputStream(in);
			}
			byte[] buf = new byte[8192];
			int n = 0;
			long rd = 0;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				rd += n;
			}
			return rd;
		} catch (Exception ex) {
			throw new RuntimeException(url, ex);
		}
	}

	/**
	 * Only HTTPS connections get the shared factory, which is created on demand; if setting it
	 * throws, the connection keeps its default factory.
	 */
	static private void checkSSL(URLConnection conn) {
		if (conn == null) {
			return;
		}
		if (conn instanceof HttpsURLConnection) {
			sslFac();
			HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
			try {
				httpsConn.setSSLSocketFactory(ssf);
			} catch (Throwable ex) {
			}
		}
	}

	/**
	 * Applies the flag only to HTTP or HTTPS connections; any other URLConnection is left
	 * unchanged, and errors are ignored.
	 */
	static private void setFollow(URLConnection conn, boolean set) {
		if (conn == null) {
			return;
		}
		if (conn instanceof HttpsURLConnection) {
			HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
			try {
				httpsConn.setInstanceFollowRedirects(set);
			} catch (Throwable ex) {
			}
		} else if (conn instanceof HttpURLConnection) {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			try {
				httpConn.setInstanceFollowRedirects(set);
			} catch (Throwable ex) {
			}
		}
	}

	/**
	 * No Content-Type is set, so the connection's default is used.
	 */
	static public String postrawutf8(String url, String datas, int tmo) {
		try {
			return postraw(url, datas.getBytes("utf-8"), tmo, null);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(url, e);
		}
	}

	/**
	 * The data must already be url-encoded form text, such as "a=1&b=2", since it is sent as-is.
	 */
	static public String post(String url, String datas, int tmo) {
		try {
			HashMap<String, String> hds = new HashMap<String, String>();
			hds.put("content-type", "application/x-www-form-urlencoded; charset=utf-8");
			return postraw(url, datas.getBytes("utf-8"), tmo, hds);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(url, e);
		}
	}

	static public String postraw(String url, byte[] datas, int tmo) {
		return postraw(url, datas, tmo, null);
	}

	/**
	 * Sends a POST even with a null or empty body; a content-length is added from the data size
	 * unless a header of that name, in any case, is supplied.
	 */
	static public String postraw(String url, byte[] datas, int tmo, HashMap<String, String> hds) {
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			conn.setReadTimeout(tmo);
			conn.setUseCaches(false);
			boolean haslen = false;
			if (hds != null && hds.size() > 0) {
				Set<String> ks = hds.keySet();
				for (String k : ks) {
					if ("content-length".equalsIgnoreCase(k))
						haslen = true;
					String v = hds.get(k);
					if (v == null)
						v = "";
					conn.setRequestProperty(k, v);
				}
			}
			if (!haslen) {
				conn.setRequestProperty("content-length", (datas == null ? 0 : datas.length) + "");
			}
			// setRequestMethod is needed because setDoOutput alone does not make an explicit POST.
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).setRequestMethod("POST");
			} else if (conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setRequestMethod("POST");
			}
			conn.setDoOutput(true);
			checkSSL(conn);
			if (datas != null && datas.length > 0) {
				OutputStream post = conn.getOutputStream();
				post.write(datas);
				post.close();
			} else {
				// Opening and closing the stream with no data still sends the request with a
				// zero-length body.
				OutputStream post = conn.getOutputStream();
				post.close();
			}
			InputStream in = conn.getInputStream();
			String encc = conn.getContentEncoding();
			if (encc != null && (encc.toLowerCase().indexOf("gzip")) >= 0) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n = 0;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			String xt = conn.getContentType();
			String enc = "utf-8";
			try {
				if (xt != null && (xt.toLowerCase().indexOf("charset=")) >= 0) {
					enc = xt.substring(xt.toLowerCase().indexOf("charset=") + 8);
				} else if (xt != null && (xt.toLowerCase().indexOf("encoding=")) >= 0) {
					enc = xt.substring(xt.toLowerCase().indexOf("encoding=") + 9);
				}
				if (!Charset.isSupported(enc)) {
					enc = "utf-8";
				}
			} catch (Exception ex) {
				enc = "utf-8";
			}
			return new String(out.toByteArray(), enc);
		} catch (Exception ex) {
			throw new RuntimeException(url, ex);
		}
	}

	/**
	 * Sample session: a GET through a shared HTTPContext, then a form POST that reuses it, then
	 * more GETs, printing the results.
	 */
	static public void main(String[] args) throws Exception {
		Map<String, String> pd = new HashMap<String, String>();
		String url = "http://portal.example/default2.aspx";
		HTTPContext ctx = new HTTPContext();
		String fp = access(url, ctx);
		String sign = "name=\"__VIEWSTATE\" value=\"";
		// The hidden form value is the text between the value=" marker and the next closing
		// quote-and-tag.
		int pos = fp.indexOf(sign) + sign.length();
		int posx = fp.indexOf("\" />", pos);
		sign = fp.substring(pos, posx);
		pd.put("__VIEWSTATE", sign);
		pd.put("txtUserName", "000000");
		pd.put("TextBox2", "demo-pass");
		pd.put("RadioButtonList1", "\u6559\u5e08");
		pd.put("Button1", "");
		pd.put("lbLanguage", "");
		pd.put("hidPdrs", "");
		pd.put("hidsc", "");
		pd.put("txtSecretCode", "");
		// Posting with the same context lets state kept from the first response go with the login
		// form; the values are URL-encoded as gb2312.
		String s = access("http://portal.example/default2.aspx", pd, ctx, "gb2312");
		s = access("http://portal.example/js_xkqk_gcxy.aspx?zgh=000000&xm=demo&gnmkdm=N122304", ctx);
		// st and et locate the first datelist table in the reply, and et is printed with the later
		// result.
		int st = s.indexOf("<table class=\"datelist\"");
		int et = s.indexOf("</table>", st);
		s = access("https://www.baidu.com/link?url=h4WLIAkC07aPwGpAthLhQexyPNoJJRqnDcAOK1fc4IbtD1Fmt7tCub980UkkOVGB9ELNrxq_W4GF0xAwUIvr5q&wd=&eqid=b127043600119a4100000004560b73ef");
		System.out.println(s + "/" + et);
		s = post("https://api.example/teamApi/uTeam_entryUteaminfo.do", "teamid=aaa" , 60000);
		System.out.println("\r\n===\n"+s);
	}
}
