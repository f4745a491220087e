/*
 * Checks that the runtime-usage record starts in memory without writing anything, is written to
 * appruntimes.dat under the configured app path, skips a second write made soon after, and is read
 * back by a new singleton. It then checks that the usage thread starts once the license start and
 * stop classes go through parsing, and ends on the stop event.
 */
package zt.verip.commons.license;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zt.verip.commons.Verip;
import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.parsers.BasicParser;
import zt.verip.commons.parsers.InitterParser;
import zt.verip.commons.parsers.NeedParseClassList;
import zt.verip.commons.parsers.ParserParser;

class RuntimeUsedTest {

	@Test
	void usedTimeIsSavedAndTheSaverRunsFromInitToStop(@TempDir Path app) throws Exception {
		// app.path must be set before getInstance, because the data file is resolved under it.
		VeripRuntimeConfig.getInstance().setValue("app.path", app.toString());
		Path dat = app.resolve("WEB-INF/verip/appruntimes.dat");
		long t0 = System.currentTimeMillis();
		RuntimeUsed r = RuntimeUsed.getInstance();
		long first = r.getFirstdate();
		assertTrue(first >= t0 && first <= System.currentTimeMillis());
		assertFalse(Files.exists(dat));

		r.write();
		String saved = Files.readString(dat);
		long last = r.getLastsave();
		assertTrue(last >= first && saved.length() > 0);
		assertEquals(0, r.getUsedms()); // time before the first save is not counted
		assertEquals(first, r.getCur());
		r.write(); // within five minutes: nothing saved
		assertEquals(last, r.getLastsave());
		assertEquals(saved, Files.readString(dat));

		// Reflection clears the private static singleton so that the next getInstance call builds
		// a new object.
		Field f = RuntimeUsed.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null); // as after a restart: the saved file is read back
		RuntimeUsed again = RuntimeUsed.getInstance();
		assertNotSame(r, again);
		assertEquals(first, again.getFirstdate());
		assertTrue(again.getCur() >= first);

		RuntimeUsedThread t = RuntimeUsedThread.getInstance();
		assertFalse(t.isAlive());
		NeedParseClassList l = NeedParseClassList.getInstance();
		// The two parser classes go in with the license start and stop classes so that parseAll
		// hands those classes to their handlers; the thread is alive only after this step.
		for (Class<?> c : new Class<?>[] { InitterParser.class, BasicParser.class, LicenseRuntimeStart.class, LicenseRuntimeStop.class })
			l.addClass(c);
		l.parse(new ParserParser());
		l.parseAll();
		assertTrue(t.isAlive());
		assertEquals("VERIP_License_Manager", t.getName());
		Verip.fireStop();
		// The join timeout keeps the test from hanging if the stop event is missed; isAlive then
		// shows whether the thread ended.
		t.join(3000);
		assertFalse(t.isAlive());
	}
}
