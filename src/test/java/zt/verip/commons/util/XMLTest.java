package zt.verip.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import zt.verip.commons.VeripException;

class XMLTest {

	public static class N extends SimpleNode {
		private static final long serialVersionUID = 1L;

		public N(Node n) {
			super(n);
		}

		protected void parse() {
		}
	}

	@Test
	void escapes() {
		assertEquals("a&lt;b&gt;&amp;&quot;c'", XML.es("a<b>&\"c'"));
		// bad XML 1.0 controls are dropped, supplementary chars become references
		assertEquals("x&lt;y&#128512;", XML.esx("x\u0001<y\uD83D\uDE00"));
		assertEquals("&#97;&lt;&#98;&#10;", XML.esu("a<b\n\u0002"));
		assertEquals("a&apos;&lt;&quot;&amp;", XML.esHTML("a'<\"&"));
		assertEquals("", XML.esHTML("  "));
		assertEquals("", XML.esHTML(null));
		assertEquals("abc\td\n", XML.xmlFade("a\u0001b\u0008c\td\n"));
		assertEquals("", XML.es(null));
	}

	@Test
	void assembleAndCdata() {
		assertEquals("\r\n<a>x</a>", XML.assembleXML("x", "a"));
		assertEquals("\r\n<a/>", XML.assembleXML(" ", "a"));
		assertEquals("\r\n<t>a&lt;b</t>", XML.assembleXML("a<b", "t", true));
		assertEquals("\r\n\t\t<t>x</t>", XML.assembleXML("x", "t", 2));
		Properties p = new Properties();
		p.setProperty("k", "v");
		p.setProperty("e", "");
		assertEquals("\r\n<a k=\"v\" >x</a>", XML.assembleXML("x", "a", p));
		assertEquals("\r\n<a k=\"v\" />", XML.assembleXML("", "a", p));
		assertEquals("<![CDATA[a<b]]>", XML.cdata("a<b\u0001"));
		assertEquals("<![CDATA[\uD83D\uDE00]]>", XML.cdata("\uD83D\uDE00"));
		assertEquals("<![CDATA[]]>", XML.cdata(null));
	}

	@Test
	void parseToDom(@TempDir File dir) throws Exception {
		assertEquals("a", XML.transformXmlToDomFromXML("<a><b/></a>").getDocumentElement().getNodeName());
		assertNull(XML.transformXmlToDomFromXML("<a>"));
		assertNull(XML.transformXmlToDomFromXML(null));
		assertThrows(VeripException.class, () -> XML.transformXmlToDomFromXML("<a>", true));
		File f = new File(dir, "a.xml");
		Files.writeString(f.toPath(), "<r><i>1</i><I>2</I><i>3</i><j/></r>");
		String none = dir + "/none.xml";
		assertNull(XML.transformXmlToDom(none));
		assertThrows(VeripException.class, () -> XML.transformXmlToDom(none, true));
		assertNull(XML.transformXmlToDom(new ByteArrayInputStream("<x".getBytes())));
		Document doc = XML.transformXmlToDom(f.getPath());
		// direct children, exact name
		List<N> l = XML.getChildNodes(doc.getDocumentElement(), "i", N.class);
		assertEquals(2, l.size());
		assertEquals("3", l.get(1).getValue());
		assertEquals(0, XML.getChildNodes(null, "i", N.class).size());
		assertEquals(1, XML.getChildNodes(XML.transformXMLToDom(f).getDocumentElement(), "j", N.class).size());
	}
}
