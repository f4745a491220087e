/*
 * Starts two loopback servers once for the class. One is a JDK HttpServer whose handler picks a
 * canned reply by path or query; the other is a plain ServerSocket that answers every request with
 * a fixed reply carrying a Set-Cookie header. The tests call HTTPAccess, IO, HTTPContextManager
 * and ImageLoader against these servers. The default echo branch reflects the method, query,
 * chosen headers and body, so each test can check exactly what the client sent. The static random
 * field feeds the "omsv=random" reply; one test changes it and restores it in a finally block.
 */
package zt.verip.commons.http;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import zt.verip.commons.cache.LRCDataMap;
import zt.verip.commons.cache.MOCacheFactory;
import zt.verip.commons.cache.MOReaderParser;
import zt.verip.commons.codec.MD5;
import zt.verip.commons.util.IO;

class HTTPAccessTest {
	static final Charset GBK = Charset.forName("GBK");
	static HttpServer srv;
	static ServerSocket raw;
	static String base, rawBase;
	static int port;
	/**
	 * Volatile because the server's handler threads read it while a test thread may write it.
	 */
	static volatile String random = "<result>v1=r123</result>";

	@BeforeAll
	static void start() throws IOException {
		// Port 0 lets the system pick a free port; the real port is read back right after start.
		srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		srv.createContext("/", HTTPAccessTest::handle);
		srv.start();
		port = srv.getAddress().getPort();
		base = "http://127.0.0.1:" + port;
		// the JDK server writes "Set-cookie"; a plain socket sends the header as real servers do
		raw = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		rawBase = "http://127.0.0.1:" + raw.getLocalPort();
		Thread t = new Thread(() -> {
			while (!raw.isClosed()) {
				// The loop ends once stop closes the socket: accept then throws, the catch
				// swallows it, and isClosed ends the while.
				try (Socket s = raw.accept()) {
					s.setSoTimeout(5000);
					InputStream in = s.getInputStream();
					// Reads bytes until four CR or LF bytes arrive in a row, which is the blank
					// line ending the headers; any other byte resets m to 0. A request body is
					// never read.
					for (int c, m = 0; m < 4 && (c = in.read()) >= 0;)
						m = (c == '\r' || c == '\n') ? m + 1 : 0;
					// Content-Length 2 and Connection: close let the client stop reading after
					// "ok".
					s.getOutputStream().write(("HTTP/1.1 200 OK\r\nSet-Cookie: SID=xyz; Path=/\r\nContent-Length: 2\r\n"
							+ "Connection: close\r\n\r\nok").getBytes(ISO_8859_1));
				} catch (IOException e) {
				}
			}
		});
		// A daemon thread, so the accept loop cannot keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	@AfterAll
	static void stop() throws IOException {
		srv.stop(0);
		raw.close();
	}

	static void handle(HttpExchange x) throws IOException {
		String p = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery();
		// The request body is read in full before any reply is sent, and the echo branch writes it
		// back.
		byte[] body = x.getRequestBody().readAllBytes();
		Headers h = x.getRequestHeaders(), rh = x.getResponseHeaders();
		String ct = "text/plain; charset=utf-8";
		int code = 200;
		byte[] out;
		if (p.equals("/gz")) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (GZIPOutputStream z = new GZIPOutputStream(b)) {
				z.write("zipped \u4e2d".getBytes(UTF_8));
			}
			rh.add("Content-Encoding", "gzip");
			out = b.toByteArray();
		} else if (p.equals("/gbk") || p.equals("/enc") || p.equals("/nocs")) {
			// All three paths send the same GBK bytes. /gbk names the charset in charset=, /enc
			// names it in an encoding= parameter, and /nocs names none.
			ct = p.equals("/gbk") ? "text/plain; charset=GBK" : p.equals("/enc") ? "text/xml; encoding=GBK" : "text/plain";
			out = "\u4e2d\u6587".getBytes(GBK);
		} else if (p.equals("/err") || "s_key=boom".equals(q)) {
			code = 500;
			out = "no".getBytes();
		} else if (p.equals("/redir")) {
			rh.add("Location", "/echo?from=redir");
			code = 302;
			out = "moved".getBytes();
		} else if (p.equals("/img.png")) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", b);
			ct = "image/png";
			out = b.toByteArray();
		} else if (p.equals("/s.oms") && "omsv=random".equals(q)) {
			out = random.getBytes();
		} else if (p.equals("/s.oms") && q.startsWith("s_key=cn")) {
			out = "<r><code>7</code><msg>m</msg></r>".getBytes();
		} else {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			// The echo format is "METHOD query CT= CK= REF= X= B=body"; an absent header or query
			// prints as "null".
			b.write((x.getRequestMethod() + " " + q + " CT=" + h.getFirst("Content-Type") + " CK=" + h.getFirst("Cookie")
					+ " REF=" + h.getFirst("Referer") + " X=" + h.getFirst("X-Test") + " B=").getBytes(UTF_8));
			b.write(body);
			out = b.toByteArray();
		}
		rh.add("Content-Type", ct);
		// The length is known in advance, so the reply is sent with a fixed length.
		x.sendResponseHeaders(code, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	@Test
	void getPostGzipCharsetAndErrorStatus() {
		assertEquals("GET a=1 CT=null CK=null REF=null X=null B=", HTTPAccess.access(base + "/echo?a=1"));
		assertTrue(HTTPAccess.access(base + "/echo", Map.of("k", "v w"))
				.endsWith("POST null CT=application/x-www-form-urlencoded; charset=utf-8 CK=null REF=null X=null B=k=v+w"));
		assertEquals("zipped \u4e2d", HTTPAccess.access(base + "/gz", 5000));
		assertEquals("\u4e2d\u6587", HTTPAccess.access(base + "/gbk"));
		// Without a charset in Content-Type, the default decoding does not yield the two
		// characters.
		assertNotEquals("\u4e2d\u6587", HTTPAccess.access(base + "/nocs"));
		assertEquals("\u4e2d\u6587", IO.readURL(base + "/gbk"));
		assertArrayEquals("zipped \u4e2d".getBytes(UTF_8), IO.readURLBytes(base + "/gz"));
		assertArrayEquals("\u4e2d\u6587".getBytes(GBK), IO.readURLBytes(base + "/gbk", 5000));
		// On an error status the message is the URL, and the IOException is kept as the cause.
		RuntimeException e = assertThrows(RuntimeException.class, () -> HTTPAccess.access(base + "/err"));
		assertEquals(base + "/err", e.getMessage());
		assertInstanceOf(IOException.class, e.getCause());
		assertThrows(RuntimeException.class, () -> HTTPAccess.access(base + "/err", Map.of("k", "v")));
		assertThrows(RuntimeException.class, () -> IO.readURLBytes(base + "/err"));
		assertThrows(RuntimeException.class, () -> HTTPAccess.access("127.0.0.1/nourl"));
	}

	@Test
	void sessionHeadersCookiesAndRedirects() {
		HTTPContext ctx = new HTTPContext();
		// The raw server's Set-Cookie is stored in ctx, and ctx sends it on the next request to
		// the other server.
		assertEquals("ok", HTTPAccess.access(rawBase + "/login", ctx));
		String r = HTTPAccess.access(base + "/echo", null, Map.of("X-Test", "h1"), ctx, null, null, false);
		assertEquals("GET null CT=null CK=SID=xyz REF=null X=h1 B=", r);
		// With the last flag false the 302 body "moved" is returned; with true the redirect to
		// /echo?from=redir is followed.
		assertEquals("moved", HTTPAccess.access(base + "/redir", null, null, ctx, null, null, false));
		assertTrue(HTTPAccess.access(base + "/redir", null, null, ctx, null, null, true).startsWith("GET from=redir"));
		// charset encodes the form values, ctcharset decodes a body whose Content-Type names none
		assertTrue(HTTPAccess.access(base + "/echo", Map.of("k", "\u4e2d"), ctx, "GBK").endsWith("CK=SID=xyz REF=null X=null B=k=%D6%D0"));
		assertEquals("\u4e2d\u6587", HTTPAccess.access(base + "/nocs", null, null, null, null, "GBK", false));
		// A charset named in Content-Type wins over the ctcharset argument.
		assertEquals("\u4e2d\u6587", HTTPAccess.access(base + "/gbk", null, null, null, null, "utf-8", false));
		assertThrows(RuntimeException.class, () -> HTTPAccess.access(base + "/err", ctx));
	}

	@Test
	void contextManagerGivesOneBlockedContextPerKey() {
		// Parsed first; the checks below then expect getContext to return BlockedHttpContext
		// instances kept in the "blockedhttpcontext" cache.
		new MOReaderParser().parse(HTTPContextReader.class);
		HTTPContext c = HTTPContextManager.getContext("127.0.0.1", raw.getLocalPort());
		assertInstanceOf(BlockedHttpContext.class, c);
		assertInstanceOf(LRCDataMap.class, MOCacheFactory.getInstance().getCache("blockedhttpcontext"));
		// The host-and-port form and the "host:port" form give the same context, as do "p:h:1" and
		// its three-part form.
		assertSame(c, HTTPContextManager.getContext("127.0.0.1:" + raw.getLocalPort()));
		assertSame(HTTPContextManager.getContext("p:h:1"), HTTPContextManager.getContext("p", "h", 1));
		assertNotSame(c, HTTPContextManager.getContext("127.0.0.1", port));
		// The cookie is stored only in the context keyed by the raw server's port, so the context
		// keyed by the other port sends no cookie.
		HTTPAccess.access(rawBase + "/login", c);
		assertTrue(HTTPAccess.access(base + "/echo", HTTPContextManager.getContext("127.0.0.1", raw.getLocalPort()))
				.contains("CK=SID=xyz"));
		assertTrue(HTTPAccess.access(base + "/echo", HTTPContextManager.getContext("127.0.0.1", port)).contains("CK=null"));
	}

	@Test
	void omsServiceCallSignsTheRequest() {
		String q = "s_key=svc&a=1&s_vid=v1&s_uid=u&s_logout=true";
		// Level 2: s_verify is md5(password + random), where "r123" comes from the "v1=r123" reply
		// and v1 becomes s_vid; for password "p" this is md5("pr123").
		assertEquals("GET " + q + "&s_verify=" + MD5.md5("pr123") + " CT=null CK=null REF=null X=null B=",
				HTTPAccess.access("127.0.0.1", port, "svc", "&a=1", "u", "p", 2, false));
		// Level 3 hashes twice: md5(md5(user + password) + random), here md5(md5("up") + "r123").
		assertTrue(HTTPAccess.access("127.0.0.1", port, "svc", "&a=1", "u", "p", 3, false)
				.startsWith("GET " + q + "&s_verify=" + MD5.md5(MD5.md5("up") + "r123") + " "));
		// Level 1 adds no s_verify at all.
		assertTrue(HTTPAccess.access("127.0.0.1", port, "svc", "&a=1", "u", "p", 1, false).startsWith("GET " + q + " "));
		String r = HTTPAccess.access("127.0.0.1", port, "svc", "u", "p", 2, false, Map.of("k", "v"));
		// The POST form has no extra query, and the map goes in the body as k=v.
		assertTrue(r.startsWith("POST s_key=svc&s_vid=v1&s_uid=u&s_logout=true&s_verify=" + MD5.md5("pr123") + " "), r);
		assertTrue(r.endsWith("B=k=v"));
		assertEquals("https://h:1/s.oms?s_key=svc&a=1", HTTPAccess.serviceURL("h", 1, "svc", "&a=1", true));
		// The code 7 is read from the <code> element of the reply; the 500 reply for "boom" below
		// gives null.
		assertEquals(7, HTTPAccess.accessAsCNode("127.0.0.1", port, "cn", false, Map.of("k", "v")).getCode());
		assertNull(HTTPAccess.accessAsCNode("127.0.0.1", port, "boom", false, Map.of("k", "v")));
		// A reply without the "v1=..." form leaves s_vid null. The finally block restores the
		// field so that other tests, in any order, still see r123.
		random = "<result>ERROR</result>";
		try {
			assertTrue(HTTPAccess.access("127.0.0.1", port, "svc", "", "u", "p", 1, false).startsWith("GET s_key=svc&s_vid=null&"));
		} finally {
			random = "<result>v1=r123</result>";
		}
	}

	@Test
	void downloadsAndRawPosts() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// A map makes the download a POST; the returned count equals the bytes written to o.
		long n = HTTPAccess.download(base + "/echo", o, Map.of("k", "v w"));
		assertEquals(o.size(), n);
		assertTrue(o.toString(UTF_8).startsWith("POST null CT=application/x-www-form-urlencoded") && o.toString(UTF_8).endsWith("B=k=v+w"));
		o.reset();
		// The gzip body is inflated before it is written to the stream.
		HTTPAccess.download(base + "/gz", o, null);
		assertEquals("zipped \u4e2d", o.toString(UTF_8));
		o.reset();
		HTTPAccess.downloadImage(base + "/echo", o, "http://ref.test/");
		assertTrue(o.toString(UTF_8).startsWith("GET null CT=null CK=null REF=http://ref.test/ "));
		o.reset();
		// Without an explicit referer, the URL itself is sent as Referer.
		HTTPAccess.downloadImage(base + "/echo?i=1", o);
		assertTrue(o.toString(UTF_8).contains("REF=" + base + "/echo?i=1 "));
		assertThrows(RuntimeException.class, () -> HTTPAccess.download(base + "/err", new ByteArrayOutputStream(), null));
		assertTrue(HTTPAccess.postraw(base + "/echo", "a&b".getBytes(), 5000).matches("POST null CT=\\S+ CK=null REF=null X=null B=a&b"));
		assertTrue(HTTPAccess.postrawutf8(base + "/echo", "\u4e2d", 5000).endsWith("B=\u4e2d"));
		assertTrue(HTTPAccess.post(base + "/echo", "a=1", 5000)
				.equals("POST null CT=application/x-www-form-urlencoded; charset=utf-8 CK=null REF=null X=null B=a=1"));
		// A null body still posts, and the reply is decoded with the GBK named by "encoding=".
		assertEquals("\u4e2d\u6587", HTTPAccess.postraw(base + "/enc", null, 5000));
		assertThrows(RuntimeException.class, () -> HTTPAccess.post(base + "/err", "a=1", 5000));
	}

	@Test
	void localImagesStoresRealImagesOnly(@TempDir File dir) {
		// The HTML holds one absolute PNG, a relative GIF behind a spaced "<  img" tag, and an
		// absolute URL whose reply is text, not an image.
		String html = "<p><img src=\"" + base + "/img.png\" width=3/>t<  img src=\"rel.gif\"/><img src=\"" + base + "/echo\"></p>";
		String r = ImageLoader.localImages(html, dir.getPath());
		// Only the PNG src is rewritten, to common-uploads/remoteres/r_<digits>_<digits>.png; all
		// text from "/>t" on stays the same.
		Matcher m = Pattern.compile("<img src=\"(common-uploads/remoteres/r_\\d+_\\d+\\.png)\" width=3/>").matcher(r);
		assertTrue(m.find(), r);
		assertEquals(html.substring(html.indexOf("/>t")), r.substring(r.indexOf("/>t")));
		File[] fs = new File(dir, "common-uploads/remoteres").listFiles();
		// Exactly one file is stored: the relative source and the text reply produce none.
		assertEquals(1, fs.length);
		assertEquals(new File(dir, m.group(1)), fs[0]);
		assertEquals("no html", ImageLoader.localImages("no html", dir.getPath()));
	}
}
