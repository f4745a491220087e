/*
 * Checks XMLDataTable rows kept in key order, with duplicate and missing-key errors, 1-based
 * paging, and update by replacement, then a save and reload of the same file as a second named
 * table. It also checks that a truncated file yields an empty table while the SAXParseException is
 * printed to standard error.
 */
package zt.verip.commons.xmldatabase;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLDatabaseTest {

	@Test
	void rowsRoundTripThroughTheFile(@TempDir Path dir) {
		String path = dir.resolve("props.xml").toString();
		XMLDatabase xdb = XMLDatabase.getInstance();
		// With no name given, the table is registered under the class's simple name.
		XMLDataTable<XMLProperty> t = xdb.initTable(path, XMLProperty.class);
		assertSame(t, xdb.getTable("XMLProperty"));
		assertTrue(t.getList().isEmpty());
		assertTrue(t.getList(1, 10).isEmpty());

		t.addData(new XMLProperty("b", "12", "名称"));
		t.addData(new XMLProperty("c", "x"));
		t.addData(new XMLProperty("a", "2.5"));
		assertThrows(DuplicateObjectKeyException.class, () -> t.addData(new XMLProperty("a", "dup")));
		assertThrows(ObjectKeyNotFoundException.class, () -> t.updateData(new XMLProperty("z", "")));
		assertThrows(ObjectKeyNotFoundException.class, () -> t.removeData("z"));
		// Rows come back sorted by key although they were added as b, c, a.
		assertEquals("[a, b, c]", t.getList().stream().map(XMLProperty::getKey).toList().toString());
		// Pages are 1-based: page 2 of size 2 starts at the third row, c.
		assertEquals("c", t.getList(2, 2).get(0).getKey());
		assertTrue(t.getList(3, 2).isEmpty());
		assertTrue(t.getListPid("a").isEmpty());

		// The value holds all five XML special characters, to check escaping through save and
		// reload.
		XMLProperty c = new XMLProperty("c", "<\"&'>");
		c.setType(3);
		t.updateData(c);
		// Updating stores the given instance itself in place of the old row.
		assertSame(c, t.find("c"));
		t.removeData("a");
		assertFalse(t.has("a"));
		assertEquals(2, t.getList().size());
		t.save();

		// The third argument names the table, so reading the same file gives a fresh table under
		// "again".
		XMLDataTable<XMLProperty> r = xdb.initTable(path, XMLProperty.class, "again");
		assertSame(r, xdb.getTable("again"));
		assertEquals("[b, c]", r.getList().stream().map(XMLProperty::getKey).toList().toString());
		XMLProperty b = r.find("b");
		assertEquals(12, b.getIntValue());
		assertEquals("名称", b.getDisplay());
		assertEquals("<\"&'>", r.find("c").getData());
		assertEquals(3, r.find("c").getType());
		// The stored data is not a number, so the given default -1 is returned.
		assertEquals(-1, r.find("c").getIntValue(-1));
		assertThrows(NullPointerException.class, () -> xdb.initTable(null, XMLProperty.class));
	}

	@Test
	void unparsableFileGivesAnEmptyTableAndShowsTheError(@TempDir Path dir) throws Exception {
		Path p = Files.writeString(dir.resolve("bad.xml"), "<xml-database-table><row key=");
		PrintStream err = System.err;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Standard error is captured to see the printed parse error and restored in finally.
		System.setErr(new PrintStream(b, true));
		try {
			assertTrue(new XMLDataTable<>(p.toString(), XMLProperty.class).getList(1, 10).isEmpty());
		} finally {
			System.setErr(err);
		}
		assertTrue(b.toString().contains("SAXParseException"), b.toString());
	}
}
