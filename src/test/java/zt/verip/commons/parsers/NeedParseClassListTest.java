/*
 * Builds a class directory and small jars, loads selection rules into the parse manager, and adds
 * both to the class list to check which classes are kept and in what order. A jar class is kept
 * when its exact name is listed, when its package is listed (subpackages do not count), when its
 * name matches a regex pattern, or when the jar's own file name is listed. The parser-of-parsers
 * and parseAll then show that parsers run by getParserOrder, lowest first.
 */
package zt.verip.commons.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zt.verip.commons.Verip;
import zt.verip.commons.ZT;
import zt.verip.commons.annotation.Parser;
import zt.verip.commons.api.APIManager;
import zt.verip.commons.cache.MOCacheFactory;
import zt.verip.commons.core.AbstractParser;
import zt.verip.commons.core.IAnnotationParser;
import zt.verip.commons.core.ParseManager;

class NeedParseClassListTest {

	/**
	 * Shared by both parsers: each adds its id when it sees Verip.class, so the list order is the
	 * run order.
	 */
	static List<String> calls = new ArrayList<String>();

	@Parser
	public static class Late extends AbstractParser {
		public String getId() { return "late"; }
		public int getParserOrder() { return 50; }
		public void parse(Class<?> c) { if (c == Verip.class) calls.add(getId()); }
	}

	@Parser
	public static class Early extends Late {
		public String getId() { return "early"; }
		public int getParserOrder() { return -50; }
	}

	/**
	 * The entries hold no bytes, so the classes must be found by entry name on the test class
	 * path.
	 */
	private static File jar(Path p, String... classNames) throws Exception {
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(p))) {
			// A directory entry is not a class file, so it is not added.
			out.putNextEntry(new JarEntry("META-INF/"));
			for (String n : classNames) {
				out.putNextEntry(new JarEntry(n.replace('.', '/') + ".class"));
			}
		}
		return p.toFile();
	}

	@Test
	void scansDirAndJarsByRulesThenParsesInOrder(@TempDir Path tmp) throws Exception {
		Path dir = tmp.resolve("classes");
		for (Class<?> c : new Class<?>[] { Late.class, Early.class }) {
			String f = c.getName().replace('.', '/') + ".class";
			Files.createDirectories(dir.resolve(f).getParent());
			try (InputStream in = c.getResourceAsStream("/" + f)) {
				Files.copy(in, dir.resolve(f));
			}
		}
		// a class file naming no class on the class path is skipped, as is a file of another kind
		Files.writeString(dir.resolve("zt/Missing.class"), "");
		Files.writeString(dir.resolve("zt/notes.txt"), "");
		// The rules go in before any scanning, so they are in place when the jars are added.
		ParseManager.getInstance().addProperties(new ByteArrayInputStream((
				"oms-parse-jar-name=all.jar\n"
				+ "oms-parse-packages=zt.verip.commons.api, zt.verip.commons.core\n"
				+ "oms-parse-classes=zt.verip.commons.Verip\n"
				+ "oms-parse-pattern=Cache[A-Z], Listener$\n").getBytes()));
		// The Listener$ pattern matches the end of the name, even for a package the rules never
		// name.
		assertTrue(ParseManager.getInstance().isNeedParseClass("shop.CartListener"));

		NeedParseClassList list = NeedParseClassList.getInstance();
		list.addDirAllClass(dir.toString());
		// by class name, by package (not its subpackages), by pattern; ZT matches no rule
		list.addJar(jar(tmp.resolve("lib.jar"), "zt.verip.commons.Verip", "zt.verip.commons.api.APIManager",
				"zt.verip.commons.core.settings.DefaultSetting", "zt.verip.commons.cache.MOCacheFactory",
				"zt.verip.commons.ZT"));
		// Both directory classes are kept without matching any rule. Verip is kept by name,
		// APIManager by package and MOCacheFactory by the Cache[A-Z] pattern. DefaultSetting is in
		// a subpackage and ZT matches nothing, so both are left out.
		assertEquals(5, list.getClasses().size());
		assertEquals(Set.of(Late.class, Early.class, Verip.class, APIManager.class, MOCacheFactory.class),
				new HashSet<Class<?>>(list.getClasses()));
		// a jar named in the rules is taken whole
		list.addJar(jar(tmp.resolve("all.jar"), "zt.verip.commons.ZT"));
		// ZT lands at index 5, so the list keeps insertion order.
		assertEquals(ZT.class, list.getClasses().get(5));

		list.parse(new ParserParser());
		List<String> ids = new ArrayList<String>();
		for (IAnnotationParser p : list.getParsers()) {
			ids.add(p.getId());
		}
		// Early, at order -50, comes before Late, at 50.
		assertEquals(List.of("early", "late"), ids);
		list.parseAll();
		assertEquals(List.of("early", "late"), calls);
	}
}
