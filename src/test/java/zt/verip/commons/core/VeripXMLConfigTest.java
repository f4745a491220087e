/*
 * Tests template discovery. Each subdirectory of a root may hold a verip.xml whose root element
 * sets name, showorder, logo, hidden and id. getTemplates lists the templates that are not hidden,
 * sorted by showorder. getTemplate looks one up by directory name, or the "default" directory for
 * null.
 */
package zt.verip.commons.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VeripXMLConfigTest {

	@Test
	void listsVisibleTemplatesByShowOrder(@TempDir File root) throws Exception {
		// Each pair is a directory name and its verip.xml text, or null for no file. Directory d
		// still counts as a template with defaults: its name is the directory name and its
		// showorder is 0.
		String[][] dirs = { { "a", "<t name=\"Alpha\" showorder=\"5\" logo=\"a.png\"/>" }, { "b", "<t showorder=\"1\"/>" },
				{ "c", "<t hidden=\"1\"/>" }, { "d", null }, { "default", "<t id=\"main\"/>" } };
		for (String[] d : dirs) {
			File f = new File(root, d[0]);
			f.mkdirs();
			if (d[1] != null)
				Files.writeString(new File(f, "verip.xml").toPath(), d[1]);
		}
		// A plain file in the root is not treated as a template.
		Files.writeString(new File(root, "file.txt").toPath(), "x");
		List<String> ids = new ArrayList<>();
		for (VeripXMLConfig t : VeripXMLConfig.getTemplates(root))
			ids.add(t.getId() + "/" + t.getName() + "/" + t.getShoworder());
		// hidden c is left out; equal showorder keeps directory order
		assertEquals(List.of("b/b/1", "a/Alpha/5"), ids.subList(2, 4));
		// The two showorder-0 entries are checked without regard to their order.
		assertTrue(ids.subList(0, 2).containsAll(List.of("d/d/0", "main/default/0")), ids.toString());
		// The relative name "../a" still finds template a.
		VeripXMLConfig a = VeripXMLConfig.getTemplate(root, "../a");
		assertEquals("Alpha", a.getName());
		assertEquals("a.png", a.getLogo());
		// A null name selects the "default" directory, and the id comes from its XML.
		assertEquals("main", VeripXMLConfig.getTemplate(root, null).getId());
		// A hidden template is left out of the list but can still be fetched by name.
		assertEquals(1, VeripXMLConfig.getTemplate(root, "c").getHidden());
		assertNull(VeripXMLConfig.getTemplate(root, "zz"));
		// A root that is a file yields an empty list.
		assertTrue(VeripXMLConfig.getTemplates(new File(root, "file.txt")).isEmpty());
	}
}
