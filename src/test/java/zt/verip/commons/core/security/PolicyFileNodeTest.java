/*
 * Tests policy-file handling. PolicyFileNode parses keystore lines and grant blocks and writes
 * them back as normalized policy text or as XML, and the XML parses back to the same text.
 * GrantNode adds permissions and removes them by type, name and actions. A last test checks that
 * VPolicy's default permissions allow reading java.version.
 */
package zt.verip.commons.core.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.PropertyPermission;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zt.verip.commons.util.XML;

class PolicyFileNodeTest {

	/**
	 * Expected output format: CRLF line ends, four-space indented permissions, and an optional
	 * actions argument.
	 */
	static final String GRANTS = "grant codeBase \"file:/app/-\" {\r\n"
			+ "    permission java.io.FilePermission \"/tmp/-\", \"read,write\";\r\n"
			+ "    permission java.util.PropertyPermission \"user.home\", \"read\";\r\n"
			+ "    permission java.lang.RuntimePermission \"exitVM\";\r\n};\r\n"
			+ "grant signedBy \"k\" {\r\n    permission java.security.AllPermission;\r\n};\r\n";

	@Test
	void readsPolicyFileAndWritesItBack(@TempDir File dir) throws Exception {
		File f = new File(dir, "t.policy");
		// The input uses LF and two-space indents, so that the output can be shown to be
		// normalized.
		Files.writeString(f.toPath(), "keystore \"file:/ks.jks\", \"JKS\", \"SUN\";\nkeystorePasswordURL \"file:/pw\";\n"
				+ GRANTS.replace("\r", "").replace("    ", "  "));
		PolicyFileNode p = new PolicyFileNode(f);
		// The keystore and password-URL entries come out with no line break between them.
		String text = "keystore \"file:/ks.jks\", \"JKS\", \"SUN\";keystorePasswordURL \"file:/pw\";" + GRANTS;
		assertEquals(text, p.getPolicyText());
		String xml = p.getXMLTextString();
		assertTrue(xml.startsWith("<policy keyStoreUrl=\"file:/ks.jks\" keyStoreType=\"JKS\" keyStoreProvider=\"SUN\" storePassURL=\"file:/pw\">"), xml);
		assertTrue(xml.contains("<perm name=\"/tmp/-\" perm=\"java.io.FilePermission\" actions=\"read,write\""), xml);
		// Parsing the XML back must give the same policy text.
		PolicyFileNode back = new PolicyFileNode(XML.transformXmlToDomFromXML(xml).getDocumentElement());
		assertEquals(text, back.getPolicyText());
		// A missing file gives empty policy text.
		assertEquals("", new PolicyFileNode(new File(dir, "bad.policy")).getPolicyText());
	}

	@Test
	void keepsPrincipalsOfAGrant(@TempDir File dir) throws Exception {
		File f = new File(dir, "p.policy");
		Files.writeString(f.toPath(), "grant principal com.x.P \"alice\" {\n  permission java.lang.RuntimePermission \"exitVM\";\n};\n");
		// A grant with only a principal is written with four spaces after "grant".
		assertEquals("grant    principal com.x.P \"alice\" {\r\n    permission java.lang.RuntimePermission \"exitVM\";\r\n};\r\n",
				new PolicyFileNode(f).getPolicyText());
	}

	@Test
	void grantAddsAndRemovesPermissions() {
		GrantNode g = new GrantNode();
		g.setCodebase("file:/x");
		// Rows are permission class, target name and actions. The last row has a backslash and a
		// quote in its name and no actions.
		String[][] ps = { { "java.io.FilePermission", "/a", "read" }, { "java.io.FilePermission", "/a", "write" },
				{ "java.io.FilePermission", "/b", "read" }, { "java.util.PropertyPermission", "p", "read" },
				{ "java.io.FilePermission", "C:\\x\"y", null } };
		for (String[] p : ps) {
			PermissionNode pn = new PermissionNode();
			pn.setPerm(p[0]);
			pn.setName(p[1]);
			pn.setActions(p[2]);
			g.addPerm(pn);
		}
		// No permission has "exec" actions, so nothing is removed and all five stay.
		g.removePerm("java.io.FilePermission", "/a", "exec");
		assertEquals(5, g.getPerms().size());
		g.removePerm("java.io.FilePermission", "/a", "write");
		assertEquals(4, g.getPerms().size());
		// The two-argument form removes by class and name, whatever the actions.
		g.removePerm("java.io.FilePermission", "/b");
		// In the written text, the backslash and the quote in the name are escaped.
		assertEquals("grant codeBase \"file:/x\" {\r\n    permission java.io.FilePermission \"/a\", \"read\";\r\n"
				+ "    permission java.util.PropertyPermission \"p\", \"read\";\r\n"
				+ "    permission java.io.FilePermission \"C:\\\\x\\\"y\";\r\n};\r\n", g.getPolicyText());
		// The one-argument form removes every permission of that class, leaving only the
		// PropertyPermission.
		g.removePerm("java.io.FilePermission");
		assertEquals(1, g.getPerms().size());
	}

	@Test
	void defaultPolicyGrantsReadingJavaVersion() {
		assertTrue(VPolicy.getPermissions().stream().anyMatch(p -> p.implies(new PropertyPermission("java.version", "read"))));
	}
}
