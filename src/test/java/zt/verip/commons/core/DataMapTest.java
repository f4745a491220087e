/*
 * Checks DataMap and DataOrderedMap side by side. The typed getters convert strings and fall back
 * to defaults, and map fills bean setters. Maps are built from objects and key=value files. They
 * are written as URL-encoded, JSON and XML text, and JSON and XML are read back. Both map kinds go
 * through the same steps to show they give the same results.
 */
package zt.verip.commons.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataMapTest {

	/**
	 * Every field but pub has a setter for map to fill; getPub gives fromObject a getter for the
	 * public field.
	 */
	public static class Bean {
		int age;
		long id;
		double w;
		String name;
		Date d;
		public int pub = 3;

		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
		public long getId() { return id; }
		public void setId(long id) { this.id = id; }
		public double getW() { return w; }
		public void setW(double w) { this.w = w; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Date getD() { return d; }
		public void setD(Date d) { this.d = d; }
		public int getPub() { return pub; }
	}

	@Test
	void typedGettersAndBeanMapping() {
		// Values are given as strings or numbers so the getters must convert them; x and the empty
		// key show how unparsable values and odd keys are handled.
		DataMap m = new DataMap().add("age", "12").add("id", 7).add("w", "2.5").add("name", "n").add("d", "2020-01-02").add("x", "y").add("", 1);
		assertEquals(12, m.getInt("age"));
		// A value that does not parse gives the default.
		assertEquals(-1, m.getInt("name", -1));
		assertEquals(7L, m.getLong("id"));
		assertEquals(2.5f, m.getFloat("w"));
		assertEquals((short) 12, m.getShort("age"));
		assertEquals(2020, m.getCal("d").get(Calendar.YEAR));
		// d is parsed from yyyy-MM-dd text, while x's text is no date and gives null.
		assertNull(m.getDate("x"));
		assertEquals("def", m.getString("none", "def"));
		// Converting an unparsable value gives 0 for Integer but null for Date.
		assertEquals(0, (int) m.getData("name", Integer.class));
		assertNull(m.getData("name", Date.class));
		Date d = new GregorianCalendar(2020, 0, 2).getTime();
		// map fills each setter from the key of the same name, converting text to int, double and
		// Date, and skips keys with no setter; the ordered copy must give the same bean.
		for (Bean b : new Bean[] { m.map(Bean.class), new DataOrderedMap().addAll(m).map(Bean.class) }) {
			assertEquals(12, b.getAge());
			assertEquals(7L, b.getId());
			assertEquals(2.5d, b.getW());
			assertEquals("n", b.getName());
			assertEquals(d, b.getD());
		}
	}

	@Test
	void fromObjectReadsGetterBackedFields() {
		Bean b = new Bean();
		b.age = 5;
		// fromObject takes the getter-backed fields, including d though its value is null.
		DataMap m = DataMap.fromObject(b);
		assertEquals(5, m.get("age"));
		assertEquals(3, m.get("pub"));
		assertTrue(m.containsKey("d"));
		assertTrue(DataMap.fromObject(null).isEmpty());
		// DataOrderedMap.fromObject reads public fields only
		assertEquals("{pub=3}", DataOrderedMap.fromObject(b).toString());
	}

	@Test
	void readsKeyValueFiles(@TempDir File dir) throws Exception {
		File f = new File(dir, "kv.txt");
		// Comment lines, even indented, blank lines and lines with no = are skipped. Only the
		// first = splits a line, and key and value are trimmed, so "a = b=c" gives a and b=c.
		Files.writeString(f.toPath(), "# c\na = b=c\n  #x=1\nnoeq\nk=v\n\n");
		assertEquals("{a=b=c, k=v}", DataOrderedMap.fromFile(f.getPath()).toString());
		DataMap m = DataMap.fromFile(f);
		assertEquals(2, m.size());
		assertEquals("b=c", m.get("a"));
		// Loading merges into what is there: k is overwritten, z is kept and a is added, giving 3
		// entries.
		DataMap old = new DataMap().add("k", "old").add("z", 1).loadDataFromFile(f.getPath());
		assertEquals("v", old.get("k"));
		assertEquals(1, old.get("z"));
		assertEquals(3, old.size());
		// A missing file gives an empty map.
		assertTrue(DataMap.fromFile(new File(dir, "none")).isEmpty());
	}

	@Test
	void convertsToTextForms() {
		DataOrderedMap m = new DataOrderedMap().add("a", "x y").add("b", null);
		// Spaces become +, null becomes an empty value, and & and = are escaped; an unknown
		// charset name throws.
		assertEquals("a=x+y&b=", m.toURLEncodedString());
		assertEquals("a=x+y&b=", new DataMap().addAll(m).toURLEncodedString());
		assertEquals("c=%26%3D", new DataOrderedMap().add("c", "&=").toURLEncodedString());
		assertThrows(RuntimeException.class, () -> m.toURLEncodedString("no-such-charset"));
		// Each entry splits at its first =>, a part without => maps to itself, and only the key is
		// trimmed, so " a =>b=>c " keeps "b=>c " as its value.
		assertEquals("{k=v, z=z, a=b=>c }", new DataOrderedMap().addDatas("k=>v", "z", " a =>b=>c ").toString());
		DataOrderedMap j = new DataOrderedMap().add("s", "q\"").add("n", 1).add("m", new DataOrderedMap().add("i", 2));
		// toJson indents two spaces per level and escapes quotes; toXMLData wraps each level in
		// verip and writes quotes as &quot;.
		assertEquals("{\n  \"s\":\"q\\\"\",\n  \"n\":1,\n  \"m\":{\n    \"i\":2\n  }\n}", j.toJson());
		assertEquals("<verip>\n  <s>q&quot;</s>\n  <n>1</n>\n  <m><verip>\n    <i>2</i>\n  </verip></m>\n</verip>", j.toXMLData());
		assertEquals("{\n  \"a\":1\n}", new DataMap().add("a", 1).toJson());
		assertEquals("<verip>\n  <a>1</a>\n</verip>", new DataMap().add("a", 1).toXMLData());
		// Nested objects come back as maps, which getDom reads.
		DataOrderedMap back = DataOrderedMap.fromJSON(j.toJson());
		assertEquals("q\"", back.get("s"));
		assertEquals(2, back.getDom("m").getInt("i"));
		// toXML puts each entry into an attribute, with a nested map written as its toString.
		assertEquals("<datamap s=\"q&quot;\" n=\"1\" m=\"{i=2}\"/>", j.toXML());
		String x = "<r a=\"1\">\n  <b>bee</b>\n</r>";
		// Root attributes and child elements merge into one flat map, and both map kinds compare
		// equal on the same content.
		assertEquals("{a=1, b=bee}", DataOrderedMap.fromXML(x).toString());
		assertEquals(DataOrderedMap.fromXML(x), DataMap.fromXML(x));
	}
}
