/*
 * Checks that WSDLCreator turns an endpoint built from an annotated class into WSDL whose
 * bindings, operations, messages and schema types follow the class's @WSService methods. It also
 * checks that port addresses follow runtime config keys, and that WebServiceEndPoint,
 * WebServiceParameter and WebServiceEndPointManager derive names, XSD types and executors as
 * expected. The helpers parse the text namespace-aware and select elements by namespace URI and
 * local name, so the assertions do not depend on the prefixes used. The address checks change the
 * shared VeripRuntimeConfig singleton and restore both keys in a finally block, so tests that run
 * later see the defaults.
 */
package zt.verip.commons.webservice;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import zt.verip.commons.StdOut;
import zt.verip.commons.annotation.WSEndPoint;
import zt.verip.commons.annotation.WSService;
import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.util.IO;

class WSDLCreatorTest {
	/**
	 * W is the WSDL 1.1 namespace and XS the XML Schema namespace, both passed to
	 * getElementsByTagNameNS.
	 */
	static final String W = "http://schemas.xmlsoap.org/wsdl/", XS = "http://www.w3.org/2001/XMLSchema";

	static Document parse(String s) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getElementsByTagNameNS and getNamespaceURI would not see
		// the WSDL and schema namespaces.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(s)));
	}

	/**
	 * Gathers the attribute from every matching element into a sorted set, so duplicates collapse
	 * and order does not matter; elements lacking it yield "", which is dropped below.
	 */
	static Set<String> attrs(Document d, String ns, String tag, String attr) {
		Set<String> s = new TreeSet<String>();
		NodeList l = d.getElementsByTagNameNS(ns, tag);
		for (int i = 0; i < l.getLength(); i++)
			s.add(((Element) l.item(i)).getAttribute(attr));
		s.remove("");
		return s;
	}

	/**
	 * Returns the first matching element by its name attribute, or null, so a chained call fails
	 * with NullPointerException when the type is absent.
	 */
	static Element named(Document d, String ns, String tag, String name) {
		NodeList l = d.getElementsByTagNameNS(ns, tag);
		for (int i = 0; i < l.getLength(); i++)
			if (name.equals(((Element) l.item(i)).getAttribute("name")))
				return (Element) l.item(i);
		return null;
	}

	@Test
	void wsdlOfTestWebService() throws Exception {
		WebServiceEndPoint ep = new WebServiceEndPoint(TestWebService.class);
		WSDLCreator c = new WSDLCreator(ep);
		String wsdl = c.getWsdl();
		Document d = parse(wsdl);
		assertEquals(W, d.getDocumentElement().getNamespaceURI());
		assertEquals("http://ws.example/", d.getDocumentElement().getAttribute("targetNamespace"));
		// One binding each for SOAP 1.1, SOAP 1.2, HTTP GET and HTTP POST.
		assertEquals(Set.of("TestWebServiceSoap", "TestWebServiceSoap12", "TestWebServiceHttpGet", "TestWebServiceHttpPost"),
				attrs(d, W, "binding", "name"));
		assertEquals(1, d.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/soap/", "binding").getLength());
		assertEquals(1, d.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/soap12/", "binding").getLength());
		assertEquals(Set.of("GET", "POST"), attrs(d, "http://schemas.xmlsoap.org/wsdl/http/", "binding", "verb"));
		Set<String> ops = new TreeSet<String>();
		// getMethods lists public methods only, including inherited ones; the annotated ones
		// become the expected operation names.
		for (Method m : TestWebService.class.getMethods())
			if (m.getAnnotation(WSService.class) != null)
				ops.add(m.getName());
		assertEquals(8, ops.size());
		assertEquals(ops, attrs(d, W, "operation", "name"));
		// Each operation appears as several wsdl:operation and wsdl:message elements: with 8
		// operations that is 56 and 48.
		assertEquals(ops.size() * 7, d.getElementsByTagNameNS(W, "operation").getLength());
		assertEquals(ops.size() * 6, d.getElementsByTagNameNS(W, "message").getLength());
		// The bean's schema type name is its qualified class name with dots turned into
		// underscores.
		String bean = "zt_verip_commons_webservice_TestBean";
		assertEquals(Set.of("ArrayOfString", "ArrayOfLong", "ListOfInt", bean, "ListOf" + bean, "MapOf" + bean, "EntryOf" + bean),
				attrs(d, XS, "complexType", "name"));
		// The item of a list of Integer must use the XSD name s:int, not a boxed Java name.
		Element li = (Element) named(d, XS, "complexType", "ListOfInt").getElementsByTagNameNS(XS, "element").item(0);
		assertEquals("s:int", li.getAttribute("type"));
		// The entry's second element holds the map value, typed as the bean.
		assertEquals("tns:" + bean, ((Element) named(d, XS, "complexType", "EntryOf" + bean)
				.getElementsByTagNameNS(XS, "element").item(1)).getAttribute("type"));
		assertTrue(wsdl.contains("<s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"Count\" type=\"s:int\" />"));
		assertFalse(wsdl.contains("s:Int") || wsdl.contains("s:Long"));
		// every type the schema names resolves, the byte[] result of GetBytes included
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new DOMSource(d.getElementsByTagNameNS(XS, "schema").item(0)));
		assertEquals(Set.of(WebServiceConfig.RELEASE_URL + "TestWebService"), attrs(d, "http://schemas.xmlsoap.org/wsdl/http/", "address", "location"));
		// split takes a regex, so the '?' in the base URL is escaped; pieces minus one gives 4
		// occurrences of the location.
		assertEquals(4, wsdl.split(" location=\"" + WebServiceConfig.RELEASE_URL.replace("?", "\\?") + "TestWebService\"").length - 1);
		VeripRuntimeConfig cfg = VeripRuntimeConfig.getInstance();
		try {
			cfg.setValue("webservice.url", "http://127.0.0.1/ws?e=");
			assertTrue(new WSDLCreator(ep).getWsdl().contains("<soap:address location=\"http://127.0.0.1/ws?e=TestWebService\" />"));
			// The per-endpoint key webservice.url.<name> wins over the global key, as the soap12
			// address shows.
			cfg.setValue("webservice.url.TestWebService", "http://127.0.0.1/one/");
			assertTrue(new WSDLCreator(ep).getWsdl().contains("<soap12:address location=\"http://127.0.0.1/one/TestWebService\" />"));
			// A creator keeps the string it first built, so config changes reach only creators
			// made afterwards.
			assertSame(wsdl, c.getWsdl());
		} finally {
			// A blank global key and an empty per-endpoint key bring back the default URL, as the
			// final equality below shows.
			cfg.setValue("webservice.url", " ");
			cfg.setValue("webservice.url.TestWebService", "");
		}
		assertEquals(wsdl, new WSDLCreator(ep).getWsdl());
	}

	@Test
	void numberTypesOfElementsAndBeanGettersAreXsdNames() throws Exception {
		// Object.toString serves only as the Method argument the constructor needs.
		Method m = Object.class.getMethod("toString");
		// A List of Long yields the XSD element type "long".
		assertEquals("long", new WebServiceParameter(List.class, m, Long.class).getEntitytype());
		assertEquals("ListOfLong", new WebServiceParameter(ArrayList.class, m, Long.class).getXmlokname());
		List<String> types = new ArrayList<String>();
		// Bean properties are mapped both as list-element properties and as object properties:
		// Integer to int, Short to short, BigDecimal to decimal, BigInteger to integer; hence each
		// pair appears twice after the natural-order sort.
		for (ObjectSimpleProperty p : new WebServiceParameter(List.class, m, NumBean.class).getEntityprops())
			types.add(p.getName() + ":" + p.getType());
		for (ObjectSimpleProperty p : new WebServiceParameter(NumBean.class, 0, null).getObjectprops())
			types.add(p.getName() + ":" + p.getType());
		types.sort(null);
		assertEquals(List.of("B:decimal", "B:decimal", "I:integer", "I:integer", "N:int", "N:int", "S:short", "S:short"), types);
		Document d = parse(new WSDLCreator(new WebServiceEndPoint(Nums.class)).getWsdl());
		// The description "a<b&c" reads back unchanged, so it was escaped in the generated text.
		assertEquals("a<b&c", d.getDocumentElement().getElementsByTagNameNS(W, "documentation").item(0).getTextContent());
		// A parameter element is named after its underscored type name plus its index, here 0.
		assertEquals("s:long", named(d, XS, "element", "java_lang_Long_0").getAttribute("type"));
		// The result element is the method name plus "Result", typed by the list type.
		assertEquals("tns:ListOfLong", named(d, XS, "element", "longsResult").getAttribute("type"));
		assertEquals("s:long", ((Element) named(d, XS, "complexType", "ListOfLong").getElementsByTagNameNS(XS, "element").item(0)).getAttribute("type"));
	}

	@Test
	void testMainPrintsTheWsdl() throws Exception {
		// The parent directory's prior existence is recorded, so cleanup removes it only if main
		// created it.
		File f = new File("c:/wsdl.xml"), dir = f.getParentFile();
		boolean had = dir.exists();
		String out = StdOut.capture(() -> zt.verip.commons.webservice.Test.main(new String[0]));
		String s = new WSDLCreator(new WebServiceEndPoint(TestWebService.class)).getWsdl();
		assertTrue(out.contains(s));
		// main saves to the fixed path "c:/wsdl.xml", relative to the working directory here
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" + s, IO.readToString(f));
		f.delete();
		if (!had)
			dir.delete();
	}

	@Test
	void endPointServicesExecutorsAndManagerMerge() throws Exception {
		WebServiceEndPoint ep = new WebServiceEndPoint(Nums.class);
		// A class carrying @WSEndPoint gives a LOCAL endpoint whose executor id is "local".
		assertEquals(WebServiceEndPoint.LOCAL, ep.getType());
		assertEquals("urn:n/", ep.getNamespace());
		assertEquals("longs", ep.findService("longs").getName());
		assertSame(ep, ep.findService("longs").getEndpoint());
		assertEquals("java_lang_Long_0", ep.findService("longs").getIn().get(0).getName());
		assertNull(ep.findService("nope"));
		assertEquals("local", ep.getExecutor().getId());
		assertEquals("TestWebService", new WebServiceEndPoint(TestWebService.class).getName());
		// A class without @WSEndPoint makes the constructor throw NullPointerException.
		assertThrows(NullPointerException.class, () -> new WebServiceEndPoint(String.class));
		// An endpoint built from a RemoteEndPoint instance is REMOTE, with executor id
		// "un_pointed" until one is merged in.
		WebServiceEndPoint r1 = new WebServiceEndPoint(new RemoteEndPoint());
		assertEquals(WebServiceEndPoint.REMOTE, r1.getType());
		assertEquals("un_pointed", r1.getExecutor().getId());
		WebServiceExecutor x = exec("x", -1);
		WebServiceEndPointManager m = WebServiceEndPointManager.getInstance();
		assertSame(m, WebServiceEndPointManager.getInstance());
		// Null is accepted without an exception.
		m.addEndPoint(null);
		m.addEndPoint(ep);
		m.addEndPoint(r1);
		m.addEndPoint(remote(x));
		m.addEndPoint(remote(exec("x", -5)));
		m.addEndPoint(remote(exec("y", 3)));
		// The remote endpoints share the null key; the first one stays registered, and afterwards
		// it reports x, the executor of the first remote added after it.
		assertSame(r1, m.endpoints.get(null));
		assertSame(x, r1.getExecutor());
		WebServiceEndPoint ep2 = new WebServiceEndPoint(Nums.class) {
			public WebServiceExecutor getExecutor() {
				return x;
			}
		};
		// ep2 carries the same name "Nums" as ep; ep stays registered and keeps its local
		// executor.
		m.addEndPoint(ep2);
		assertSame(ep, m.endpoints.get("Nums"));
		assertEquals("local", ep.getExecutor().getId());
	}

	/**
	 * Wraps a fresh RemoteEndPoint endpoint whose getExecutor always returns the given executor.
	 */
	static WebServiceEndPoint remote(WebServiceExecutor x) throws Exception {
		return new WebServiceEndPoint(new RemoteEndPoint()) {
			public WebServiceExecutor getExecutor() {
				return x;
			}
		};
	}

	/**
	 * Stub executor with a fixed id and total execute count, always available.
	 */
	static WebServiceExecutor exec(String id, int count) {
		return new WebServiceExecutor() {
			public String getId() {
				return id;
			}

			public int getTotalExecuteCount() {
				return count;
			}

			public boolean getAvailable() {
				return true;
			}
		};
	}
}

/**
 * Covers Integer, Short, BigDecimal and BigInteger getters; only their return types matter for the
 * XSD mapping.
 */
class NumBean {
	public Integer getN() {
		return 1;
	}

	public Short getS() {
		return 1;
	}

	public java.math.BigDecimal getB() {
		return null;
	}

	public java.math.BigInteger getI() {
		return null;
	}
}

/**
 * The description holds characters that must be escaped in XML, and the namespace "urn:n/" becomes
 * the endpoint namespace.
 */
@WSEndPoint(name = "Nums", description = "a<b&c", namespace = "urn:n/")
class Nums {
	/**
	 * result names the element type of the returned List, giving the schema type ListOfLong.
	 */
	@WSService(result = Long.class, description = "x<y")
	public List<Long> longs(Long n) {
		return null;
	}
}
