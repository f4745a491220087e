/*
 * Points app.path at an empty temporary folder before any LicenseCheckManager call, since the
 * licence file path follows from it. It then checks that every check denies access when no licence
 * file exists, and again after reload with a file that is not a licence. It also covers the
 * inclusive range of checkDefault, and checks that the machine code is made once, cached and
 * written to WEB-INF/verip/mcode.
 */
package zt.verip.commons.license;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import zt.verip.commons.core.VeripRuntimeConfig;

class LicenseCheckManagerTest {

	/**
	 * Static, so all tests share one folder; a file written by one test stays for the others.
	 */
	@TempDir
	static Path app;

	@BeforeAll
	static void appPath() {
		new File(app.toFile(), "WEB-INF/verip").mkdirs(); // the app's folder, empty
		VeripRuntimeConfig.getInstance().setValue("app.path", app.toString());
	}

	/**
	 * Each refusal must carry this exact message and a null item.
	 */
	static void refused(String message, Executable ex) {
		LicenseCheckException e = assertThrows(LicenseCheckException.class, ex);
		assertEquals(message, e.getMessage());
		assertNull(e.getItem());
	}

	/**
	 * The Bool forms return false, and the throwing forms name the kind of check and its
	 * arguments; 1.5 prints as given.
	 */
	static void grantsNothing() {
		assertEquals(0, LicenseCheckManager.getLicenseItem());
		assertEquals("", LicenseCheckManager.items());
		assertFalse(LicenseCheckManager.hasGrant("app"));
		assertFalse(LicenseCheckManager.hasGrantExtend("app"));
		assertFalse(LicenseCheckManager.hasExpGrant());
		assertFalse(LicenseCheckManager.checkBool("app"));
		assertFalse(LicenseCheckManager.checkValueBool("app", "1"));
		assertFalse(LicenseCheckManager.checkContainBool("mods", "a"));
		assertFalse(LicenseCheckManager.checkScaleBool("users", 1L));
		assertFalse(LicenseCheckManager.checkLessthanBool("users", 1));
		assertFalse(LicenseCheckManager.checkGreaterthanBool("users", 1));
		refused("InvalidVeripLicenseGrant:app", () -> LicenseCheckManager.check("app"));
		refused("InvalidVeripLicenseGrantExtend:app", () -> LicenseCheckManager.checkGrant("app"));
		refused("InvalidVeripLicenseGrant(Equals):app/1", () -> LicenseCheckManager.checkValue("app", "1"));
		refused("InvalidVeripLicenseGrant(Contain):mods/a", () -> LicenseCheckManager.checkContain("mods", "a"));
		refused("InvalidVeripLicenseGrant(Scale):users/1.5", () -> LicenseCheckManager.checkScale("users", 1.5));
		refused("InvalidVeripLicenseGrant(LessThan):users/1", () -> LicenseCheckManager.checkLessthan("users", 1));
		refused("InvalidVeripLicenseGrant(Greaterthan):users/1", () -> LicenseCheckManager.checkGreaterthan("users", 1));
		refused("InvalidVeripLicenseGrantExtend: Up to DeadLine : No GrantDealineDate.", LicenseCheckManager::checkGrantDate);
		assertTrue(LicenseCheckManager.isExpGrantDate());
		assertNull(LicenseCheckManager.getGrantUser());
		assertNull(LicenseCheckManager.getGrantContact());
		assertNull(LicenseCheckManager.getGrantDate());
		assertNull(LicenseCheckManager.getGrantData("app"));
		assertEquals(0, LicenseCheckManager.getGrantEdition());
		assertEquals(-1, LicenseCheckManager.getEditionType());
		// Returns without throwing.
		LicenseCheckManager.checkExpGrant(); // edition type -1 asks for no date check
	}

	@Test
	void withoutAValidLicenceNothingIsGranted() throws Exception {
		File lic = new File(LicenseCheckManager.path());
		assertEquals(new File(app.toFile(), "WEB-INF/verip/license.lic"), lic);
		assertFalse(lic.exists());
		grantsNothing();

		Files.writeString(lic.toPath(), "this text is not a licence\n");
		// The file is read again; a text that is not a licence gives the same result as no file.
		LicenseCheckManager.reload();
		grantsNothing();
	}

	@Test
	void checkDefaultPassesInsideTheRangeOnly() {
		// Both bounds are inclusive: 1 and 4 pass in [1,4], and 5 fails with "name -
		// value[min,max]".
		LicenseCheckManager.checkDefault("n", 1L, 1L, 4L);
		LicenseCheckManager.checkDefault("n", 4L, 1L, 4L);
		LicenseCheckManager.checkDefault("d", 2.0, 1.0, 2.0);
		LicenseCheckManager.checkDefault("i", 3, 3, 3);
		refused("InvalidVeripLicenseGrant-Default:n - 5[1,4]", () -> LicenseCheckManager.checkDefault("n", 5L, 1L, 4L));
		refused("InvalidVeripLicenseGrant-Default:d - 0.5[1.0,2.0]", () -> LicenseCheckManager.checkDefault("d", 0.5, 1.0, 2.0));
		refused("InvalidVeripLicenseGrant-Default:i - 2[3,3]", () -> LicenseCheckManager.checkDefault("i", 2, 3, 3));
	}

	@Test
	void machineCodeIsMadeOnceAndKept() throws Exception {
		String m = LicenseCheckManager.getMcode();
		assertTrue(m.matches("KEY-VERIP-\\d{5}-\\d{4}-\\d{6}-\\d{3}"), m);
		// assertSame shows that the very same String instance is cached, not built again.
		assertSame(m, LicenseCheckManager.getMcode());
		assertEquals(m, Files.readString(app.resolve("WEB-INF/verip/mcode")));
		assertEquals(m, MCoder.read()); // read back from its file
	}
}
