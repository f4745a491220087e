/*
 * Logs at each level, with and without an app name, while standard output is captured. It checks
 * that each line reaches both the console and the day's file under logs/, that a format mismatch
 * drops the message, and that type 1 writes to the console only.
 */
package zt.verip.commons.log;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import zt.verip.commons.Cal;
import zt.verip.commons.StdOut;

class LogTest {

	@Test
	void writesStdoutAndDailyFile() throws Exception {
		// The nanoTime id tells this run's lines apart from lines that earlier runs appended to
		// the same daily file.
		String id = "t" + System.nanoTime();
		String so;
		try {
			so = StdOut.capture(() -> {
				Log.log("%s info %d", id, 1);
				Log.debug(id + " debug");
				Log.error(id + " error");
				Log.logapp("app1", id + " app %s", "x");
				Log.debugapp("app2", id + " dbg");
				Log.errorapp("app3", new IllegalStateException(id + " boom"));
				Log.log(id + " bad %d", "text"); // a bad format logs nothing
				Log.type = 1;
				Log.log(id + " console only");
			});
		} finally {
			// Restoring type 2 in finally keeps later logging going to the file, even when the
			// capture throws.
			Log.type = 2;
		}
		String day = Cal.get().getString("yyyy-hmm-hdd");
		String file = Files.readString(Path.of("logs/veriplog-" + day + ".log"));
		assertTrue(so.startsWith("[INFO] " + day + " "), so);
		for (String e : new String[] { "INFO\\] \\S+ \\S+ -  - " + id + " info 1", "DEBUG\\] .* -  - " + id + " debug",
				"ERROR\\] .* -  - " + id + " error", "INFO\\] .* - app1 - " + id + " app x", "DEBUG\\] .* - app2 - " + id + " dbg",
				"ERROR\\] .* - app3 - " + id + " boom\\Rjava.lang.IllegalStateException: " + id + " boom" }) {
			// The (?s) flag lets .* run across the stack-trace lines, and \R accepts any line
			// break.
			assertTrue(so.matches("(?s).*\\[" + e + "\\R.*"), e);
			assertTrue(file.matches("(?s).*\\[" + e + "\\R.*"), e);
		}
		assertFalse(so.contains(id + " bad") || file.contains(id + " bad"));
		assertTrue(so.contains(id + " console only"));
		assertFalse(file.contains(id + " console only"));
	}
}
