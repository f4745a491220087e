/*
 * Checks the XMLNode wrapper over DOM and the XMLNodeLoader built on it. XMLNode parses a string
 * and reads attributes with defaults, text, and child lookups that ignore tag case. Typed
 * subclasses are built through a Node constructor and fill their fields in parse. The loader reads
 * matching elements from a file into a per-class factory keyed by id, else name, or by a chosen
 * attribute, and saves them back under an XML declaration. Save failures are printed to System.err
 * at debug level.
 */
package zt.verip.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Node;

import zt.verip.commons.GlobalContext;

class XMLNodeTest {

	/**
	 * Item copies its text into v from its constructor, and toXMLString writes it back as a
	 * lower-case item element keeping only the id attribute.
	 */
	public static class Item extends SimpleNode {
		private static final long serialVersionUID = 1L;
		String v;

		public Item(Node n) {
			super(n);
			parse();
		}

		/**
		 * Runs from the constructor, so v is set as soon as the object exists.
		 */
		protected void parse() {
			v = getValue();
		}

		public String toXMLString(String tab) {
			return tab + "<item id=\"" + sattr("id") + "\">" + v + "</item>\r\n";
		}
	}

	/**
	 * A separate subclass gives loadXMLNodeSyn its own factory, apart from Item's.
	 */
	public static class Syn extends Item {
		private static final long serialVersionUID = 1L;

		public Syn(Node n) {
			super(n);
		}
	}

	@Test
	void attributesValuesAndChildren() {
		XMLNode x = XMLNode.xmlFromString("<a id=\"5\" n=\"x\"><b>v1</b><B>v2</B><c><d>q</d>\n r</c><!--m--><e/></a>");
		assertEquals("5", x.getAttribute("id"));
		assertNull(x.getAttribute("zz"));
		assertEquals(5, x.iattr("id"));
		assertEquals(7, x.iattr("n", 7));
		assertEquals(9, x.getIntAttr("zz", 9));
		assertEquals("def", x.sattr("zz", "def"));
		assertEquals(Map.of("id", "5", "n", "x"), x.getAttrs());
		// The comment is ignored and whitespace is normalised, so c contributes q r;
		// getValue(false) keeps the raw q\n r.
		assertEquals("v1v2q r", x.getValue());
		// wrappers carry their node; tags match ignoring case
		assertEquals("v1", x.getXMLNode("b").getValue());
		List<XMLNode> bs = x.getXMLNodes("B");
		assertEquals(2, bs.size());
		assertEquals("v2", bs.get(1).getValue());
		assertEquals("q\n r", x.getXMLNode("c").getValue(false));
		// A missing child still yields a wrapper whose value is null, not null itself.
		assertNull(x.getXMLNode("zz").getValue());
		assertEquals(0, x.getXMLNodes("zz").size());
		// toXML reproduces the source without the comment.
		assertEquals("<a id=\"5\" n=\"x\"><b>v1</b><B>v2</B><c><d>q</d>\n r</c><e/></a>", x.toXML());
		assertEquals("<e/>", x.getXMLNode("e").toXML());
		// CDATA sections survive serialisation unchanged.
		assertEquals("<f>x<![CDATA[<b>&]]></f>", XMLNode.xmlFromString("<f>x<![CDATA[<b>&]]></f>").toXML());
		XMLNode[] tags = x.getDataTags("b");
		assertEquals(2, tags.length);
		assertEquals("q r", x.getDataTag("c").getValue());
		assertEquals(0, x.getDataTagList("zz").size());
		// The Class overload builds Items from both the b and B elements.
		Item[] items = x.getDataTags(Item.class, "b");
		assertEquals("v2", items[1].v);
		// Unparseable input still gives an XMLNode, but its DOM node is null.
		assertNull(XMLNode.xmlFromString("<a").getRawDomNode());
	}

	@Test
	void typedNodesFromString() {
		Item it = XMLNode.xmlFromString(Item.class, "<q a=\"1\">w</q>");
		assertEquals("w", it.v);
		// The typed overload returns null for unparseable input.
		assertNull(XMLNode.xmlFromString(Item.class, "<q"));
		ZTCNode z = new ZTCNode("<r><code>12</code><extinfo><result>3</result></extinfo><extinfo><result>x</result></extinfo></r>");
		assertEquals(12, z.getCode());
		assertEquals(3, z.getEnode().result);
		assertEquals(2, z.getEnodes().length);
		// A non-numeric result reads as 0 rather than failing.
		assertEquals(0, z.getEnodes()[1].result);
		ZTCNode bad = new ZTCNode("<r><code>no</code></r>");
		// A non-numeric code reads as 0, and with no extinfo children both extinfo getters return
		// null.
		assertEquals(0, bad.getCode());
		assertNull(bad.getEnode());
		assertNull(bad.getEnodes());
		assertEquals(4, XMLNode.xmlFromString(ZTExtinfoNode.class, "<e><result>4</result></e>").result);
	}

	@Test
	void loadKeyedNodesAndSaveBack(@TempDir File dir) throws Exception {
		File f = new File(dir, "a.xml");
		Files.writeString(f.toPath(), "<root><Item id=\"1\">one</Item><item name=\"n2\">two</item>"
				+ "<ITEM id=\"3\" name=\"z\">three</ITEM><item>nokey</item><other id=\"9\"/><item k=\"kk\" id=\"5\">five</item></root>");
		// key from id, else name; tag ignores case; an item without key is skipped
		XMLNodeLoader.loadXMLNode(Item.class, f, "item", null);
		ManagedFactory<Item> mf = ManagedFactory.getFactory(Item.class);
		// TreeMap sorts the keys as strings; nokey and other are absent, leaving four entries.
		assertEquals("[1, 3, 5, n2]", new TreeMap<>(mf).keySet().toString());
		assertEquals("three", mf.get("3").v);
		// With k as the key attribute, only the element carrying k is stored, in a separate
		// hashtable factory.
		XMLNodeLoader.loadXMLNodeSyn(Syn.class, f.getPath(), "item", "k");
		assertEquals("[kk]", ManagedHashtableFactory.getFactory(Syn.class).keySet().toString());
		// The list form keeps all five matching elements, including the one without a key.
		assertEquals(5, XMLNodeLoader.loadXMLNodeList(Item.class, f, "item").size());
		assertEquals("7", XMLNodeLoader.loadXMLNodeFromXML(Item.class, "<item id=\"7\"/>").sattr("id"));
		assertNull(XMLNodeLoader.loadXMLNodeFromXML(Item.class, "<x"));
		assertNull(XMLNodeLoader.loadXMLNode(Item.class, new File(dir, "none.xml")));
		mf.remove("n2");
		String out = dir + "/o/out.xml";
		// Saving a TreeMap writes entries in key order through each Item's toXMLString,
		// tab-indented with CRLF line ends, and creates the o folder.
		XMLNodeLoader.saveXMLNode(new TreeMap<>(mf), out, "root");
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<root>\r\n\t<item id=\"1\">one</item>\r\n"
				+ "\t<item id=\"3\">three</item>\r\n\t<item id=\"5\">five</item>\r\n</root>\r\n", IO.read(out));
		mf.clear();
		// Reloading the saved file refills the cleared factory, showing the output round-trips.
		XMLNodeLoader.loadXMLNode(Item.class, out, "item", null);
		assertEquals("five", mf.get("5").v);
	}

	@Test
	void saveFailuresShowInDebug(@TempDir File dir) throws Exception {
		// f is a plain file, so no path beneath it can be created and every save below fails.
		File f = new File(dir, "f");
		Files.writeString(f.toPath(), "x");
		Item it = XMLNode.xmlFromString(Item.class, "<i/>");
		GlobalContext g = GlobalContext.getInstance();
		int level = g.getLevel();
		PrintStream err = System.err;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The level and System.err are restored in finally so later tests see the original
		// settings.
		try {
			g.setLevel(GlobalContext.DEBUG_LEVEL);
			System.setErr(new PrintStream(b, true));
			XMLNodeLoader.saveXMLNode(List.of(it), f + "/a.xml", "root");
			XMLNodeLoader.saveXMLNodeNoRoot(it, f + "/b.xml", null);
			XMLNodeLoader.saveXMLNodeWithRoot(it, f + "/c.xml", "root", null);
		} finally {
			System.setErr(err);
			g.setLevel(level);
		}
		// Each failing target path appears in the captured error output.
		assertTrue(b.toString().contains("a.xml") && b.toString().contains("b.xml") && b.toString().contains("c.xml"));
	}
}
