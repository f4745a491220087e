/*
 * Runs VeripProject.main with standard output captured to build an app module from the bundled
 * template zip inside a temporary workspace. It checks the generated files with the app name
 * substituted, then the messages for a repeated name, a reserved name, a blank name and no
 * arguments.
 */
package zt.verip.commons.zip;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zt.verip.commons.StdOut;

class VeripProjectTest {

	static String run(String... args) throws Exception {
		return StdOut.capture(() -> VeripProject.main(args));
	}

	@Test
	void makesAModuleFromTheShippedTemplate(@TempDir Path ws) throws Exception {
		assertTrue(run("myShop", ws.toString()).contains("TZIP: verip_template.zip"));
		// The name myShop becomes the lowercase package myshop and the class prefix VERIPMyShop.
		Path m = ws.resolve("myShop"), web = m.resolve("src/org/verip/app/myshop/web");
		try (Stream<Path> s = Files.walk(m)) {
			assertEquals(4, s.filter(Files::isRegularFile).count());
		}
		assertEquals("# the app module's settings\nname=myShop\n", Files.readString(m.resolve("veripapp.properties")));
		// The workspace path is written with forward slashes in the .classpath entry.
		assertTrue(Files.readString(m.resolve(".classpath")).contains("path=\"" + ws.toString().replace('\\', '/') + "/verip-commons.jar\""));
		String mod = Files.readString(web.resolve("VERIPMyShopModule.java"));
		assertTrue(mod.startsWith("package org.verip.app.myshop.web;\n"), mod);
		assertTrue(mod.contains("public class VERIPMyShopModule {") && mod.contains("NAME = \"myShop\";"), mod);
		assertTrue(Files.readString(web.resolve("VERIPMyShopAction.java")).contains("class VERIPMyShopAction {"));
		// The template's placeholder directory is not left in the module.
		assertFalse(Files.exists(m.resolve("src/org/verip/app/verip_user_template_dir")));

		// A second run with the same name is refused and reports the existing module path.
		assertTrue(run("myShop", ws.toString()).contains("应用模块名称不可以为当前模块重复! " + m));
		// Reserved names core, app and user are refused and nothing is created.
		assertTrue(run("core", ws.toString()).contains("系统模块列表: core,app,user"));
		assertFalse(Files.exists(ws.resolve("core")));
		assertTrue(run(" ").startsWith("App name can not null"));
		assertTrue(run().startsWith("Usage:"));
	}
}
