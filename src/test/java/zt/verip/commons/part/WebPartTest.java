/*
 * Registers methods annotated as web parts and checks the factory's lookups, serialization and XML
 * export. It runs a context part through a part tag in a template and parses the
 * semicolon-separated webpart-config attribute. The factory is a shared singleton, so each test
 * parses Parts again to get a known set of parts.
 */
package zt.verip.commons.part;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import zt.verip.commons.VeripContext;
import zt.verip.commons.annotation.WebPart;
import zt.verip.commons.annotation.WebPartParamMapping;
import zt.verip.commons.annotation.WebPartType;
import zt.verip.commons.template.TMLContext;
import zt.verip.commons.template.TMLXMLParser;

public class WebPartTest {

	public static class Parts {
		/**
		 * author holds a '<' so the test can show that toXML escapes attribute values.
		 */
		@WebPart(name = "t.box", display = "Box", moudle = "m1", asblock = true, author = "a<b")
		public String box() {
			return "";
		}

		/**
		 * Mapping indexes count method arguments from 0, which is the context, so getParam(2) is
		 * label. The mappings are listed out of order to show that getParamsWithData sorts them by
		 * index.
		 */
		@WebPart(name = "t.show", type = WebPartType.CTX_PART, moudle = "m2", params = {
				@WebPartParamMapping(index = 5, name = "flag", param = true),
				@WebPartParamMapping(index = 1, name = "age", param = true),
				@WebPartParamMapping(index = 2, name = "label", param = true, defaultValue = "dflt"),
				@WebPartParamMapping(index = 3, name = "n", param = true, defaultValue = "7"),
				@WebPartParamMapping(index = 4, name = "big", param = true, defaultValue = "9") })
		public void show(VeripContext ctx, Integer age, String label, int n, Long big, boolean flag) {
			ctx.add("out", age + "|" + label + "|" + n + "|" + big + "|" + flag);
		}

		@WebPart(name = "t.str")
		public void str(VeripContext ctx) {
			ctx.add("out", "str ran");
		}

		@WebPart(name = "t.hidden")
		void hidden() {
		}
	}

	static WebPartFactory f = WebPartFactory.getInstance();

	/**
	 * Renders a part tag with the key/value pairs in a fresh context. The tag itself renders to
	 * nothing, so the part's result is read back from the context entry "out".
	 */
	static String run(String tag, Object... kv) {
		TMLContext c = new TMLContext();
		for (int i = 0; i < kv.length; i += 2) {
			c.add((String) kv[i], kv[i + 1]);
		}
		assertEquals("[]", TMLXMLParser.parse("[<zt:tml tag=\"part\" " + tag + "></zt:tml>]").genContent(c));
		return (String) c.get("out");
	}

	@Test
	void parserRegistersPublicWebParts() throws Exception {
		new WebPartParser().parse(Parts.class);
		// A null class is ignored and does not throw.
		new WebPartParser().parse(null);
		assertTrue(f.has("t.box") && f.has("t.show") && f.has("t.str"));
		assertFalse(f.has("t.hidden"));
		// Only the three public methods are registered.
		assertEquals(3, f.listParts().size());
		assertEquals(List.of("t.box"), f.listPartsModule("m1").getPropertyList("name"));
		assertEquals(List.of("t.box"), f.listPartsBlocks().getPropertyList("name"));
		Part p = f.findPart("t.show");
		assertEquals(Parts.class, p.getImpl());
		assertEquals("show", p.getMethod().getName());
		assertEquals("label", p.getParam(2).getName());
		// Index 0 has no mapping because it is the context argument.
		assertNull(p.getParam(0));
		// a Part comes back from serialization with its method
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		new ObjectOutputStream(bo).writeObject(p);
		Part q = (Part) new ObjectInputStream(new ByteArrayInputStream(bo.toByteArray())).readObject();
		assertEquals(p.getMethod(), q.getMethod());
		assertEquals("label", q.getParam(2).getName());
		assertEquals(List.of("age", "label", "n", "big", "flag"), p.getParamsWithData().getPropertyList("param.name"));
		assertEquals("<part name=\"t.box\" display=\"Box\" jsp=\"\" type=\"RETURN_STRING\" author=\"a&lt;b\" moudle=\"m1\" description=\"\" title=\"\""
				+ " login=\"false\" roles=\"\" forbids=\"\" url=\"\" icon=\"\" badageid=\"\" asapp=\"false\" asblock=\"true\"/>", f.findPart("t.box").toXML());
		f.removePart("t.str");
		assertFalse(f.has("t.str"));
		assertNull(f.findPart("t.str"));
	}

	@Test
	void ctxPartRunsFromPartTag() {
		new WebPartParser().parse(Parts.class);
		Map<String, Object> u = new HashMap<String, Object>();
		u.put("age", 41);
		u.put("name", "Ann");
		// ##path passes the raw value, #text the expanded string, others are converted literals
		assertEquals("41|Hi Ann|5|12|true", run("name=\"t.{bean.kind}\" age=\"##u.age\" label=\"#Hi {bean.u.name}\" n=\"5\" big=\"12\" flag=\"true\"", "u", u, "kind", "show"));
		// left-out attributes take the mapping's defaultValue, or null / zero / false
		assertEquals("null|dflt|7|9|false", run("name=\"t.show\""));
		// a value that cannot be converted stops the call
		assertNull(run("name=\"t.show\" n=\"x\""));
		// parts that are not CTX_PART, or unknown names, are not run
		new WebPartParser().parse(Parts.class);
		assertNull(run("name=\"t.str\""));
		assertNull(run("name=\"nope\""));
	}

	@Test
	void generalParams() {
		Map<String, Object> attrs = new HashMap<String, Object>();
		WebPartContext c = (WebPartContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WebPartContext.class },
				(proxy, m, a) -> "addAttribute".equals(m.getName()) ? attrs.put((String) a[0], a[1]) : attrs.get(a[0]));
		// Worked: "a#1" gives a=1, and " b " trims to b with no '#', which gives true. "k # x#y"
		// splits at the first '#' and trims to k=x#y. An empty segment sets the empty key to true.
		attrs.put("webpart-config", "a#1; b ;;k # x#y;;");
		WebPartCommonConfigParser.parseGeneralParams(c);
		assertEquals("1", attrs.get("a"));
		assertEquals("true", attrs.get("b"));
		assertEquals("x#y", attrs.get("k"));
		assertEquals("true", attrs.get(""));
		attrs.clear();
		// With no webpart-config attribute, nothing is added.
		WebPartCommonConfigParser.parseGeneralParams(c);
		assertTrue(attrs.isEmpty());
	}
}
