/*
 * Tests the HTML form controls that EditableProperty renders for each of its types. A prefix and
 * the property id form the id and name attributes. The option arrays decide the choices and their
 * labels, and the current data marks one choice as selected or checked. The tests also build
 * properties from XML elements and from a default value, and check that copy() gives the copy its
 * own option list.
 */
package zt.verip.commons.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import zt.verip.commons.util.XMLNode;

class EditablePropertyTest {

	@Test
	void optionTypesWriteTheirOwnControl() {
		// The second option has no label in the labels array, so its value "g" is shown instead.
		// The data "g" marks it selected.
		EditableProperty e = new EditableProperty("c", "Color", "g", new String[] { "r", "g" }, new String[] { "Red" });
		// The padded prefix is trimmed to "p_" before it is put in front of the id.
		e.setPrefix(" p_ ");
		e.setType(EditableProperty.Type.SELECT);
		assertEquals("<select id=\"p_c\" name=\"p_c\"><option value=\"r\">  Red</option><option selected=\"selected\" value=\"g\">  g</option></select>", e.getHTMLField());
		e.setType(EditableProperty.Type.RADIO);
		assertEquals("<label><input type=\"radio\" id=\"p_c\" name=\"p_c\" value=\"r\"/>  Red</label><label><input checked=\"checked\" type=\"radio\" id=\"p_c\" name=\"p_c\" value=\"g\"/>  g</label>", e.getHTMLField());
		e.setType(EditableProperty.Type.CHECKBOX);
		// Unlike radio labels, each checkbox label is followed by a space.
		assertEquals("<label><input type=\"checkbox\" id=\"p_c\" name=\"p_c\" value=\"r\"/>  Red</label> <label><input checked=\"checked\" type=\"checkbox\" id=\"p_c\" name=\"p_c\" value=\"g\"/>  g</label> ", e.getHTMLField());
	}

	@Test
	void otherTypes() {
		EditableProperty e = new EditableProperty("t", "T");
		// Both the placeholder and the data are HTML-escaped in the output, as the expected
		// strings show ("&lt;", "&amp;").
		e.setPlacehold("ph<");
		e.setData("a&b");
		String in = "<input type=\"text\" id=\"t\" name=\"t\" value=\"a&amp;b\" placeholder=\"ph&lt;\"/> ";
		// The index is the numeric type code. A null entry means that code's output is not
		// checked, and the last code renders nothing.
		String[] want = { in, null, null, null, in + "<script>zt.cal('t', 0, 0)</script>", in + "<script>zt.cal('t', 0, 1)</script>", null,
				in + "<script>zt.cal('t', 0, 2)</script>", "<textarea cols=\"30\" rows=\"5\" id=\"t\" name=\"t\" placeholder=\"ph&lt;\">a&amp;b</textarea> ",
				"<textarea cols=\"30\" rows=\"5\" id=\"t\" name=\"t\" placeholder=\"ph&lt;\">a&amp;b</textarea> ",
				"<input type=\"hidden\" id=\"t\" name=\"t\" value=\"a&amp;b\"/> ", "" };
		for (int t = 0; t < want.length; t++) {
			e.setType(t);
			if (want[t] != null)
				assertEquals(want[t], e.getHTMLField(), "type " + t);
		}
		e.setType(EditableProperty.Type.FILE);
		assertTrue(e.getHTMLField().startsWith(in + "<input type=\"text\" onclick=\"OpenLocalUploader('t')\""));
		// The third constructor argument is a default value.
		EditableProperty d = new EditableProperty("z", "Z", "dv");
		// Empty data falls back to the default value "dv".
		d.setData("");
		assertEquals("dv", d.getDataValue());
		assertEquals("<input type=\"text\" id=\"z\" name=\"z\" value=\"dv\" placeholder=\"\"/> ", d.getHTMLField());
	}

	@Test
	void readsAttributesFromXmlElement() {
		XMLNode n = XMLNode.xmlFromString("<p id=\"q\" name=\"Q\" type=\"1\" data=\"2\" maxlen=\"9\"/>");
		// The attributes as given render a select. addOption returns the property, so calls chain,
		// and data "2" selects "Two".
		EditableProperty x = new EditableProperty(n.getRawDomNode()).addOption("1", "One").addOption("2", "Two");
		assertEquals("Q", x.getName());
		assertEquals(9, x.getMaxlen());
		assertEquals("<select id=\"q\" name=\"q\"><option value=\"1\">  One</option><option selected=\"selected\" value=\"2\">  Two</option></select>", x.getHTMLField());
		// Element text "txt" becomes the value in place of the data attribute "2".
		EditableProperty t = new EditableProperty(XMLNode.xmlFromString("<p id=\"q\" data=\"2\">txt</p>").getRawDomNode());
		assertEquals("<input type=\"text\" id=\"q\" name=\"q\" value=\"txt\" placeholder=\"\"/> ", t.getHTMLField());
		// Clearing the copy's options leaves the original's two options, while the data value is
		// carried over.
		EditableProperty cp = x.copy();
		cp.getOptions().clear();
		assertEquals(2, x.getOptions().size());
		assertEquals("2", cp.getDataValue());
	}
}
