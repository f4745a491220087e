package zt.verip.commons.log;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import zt.verip.commons.Cal;

class LogTest {

	@Test
	void writesStdoutAndDailyFile() throws Exception {
		String id = "t" + System.nanoTime();
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			Log.log("%s info %d", id, 1);
			Log.debug(id + " debug");
			Log.error(id + " error");
			Log.logapp("app1", id + " app %s", "x");
			Log.debugapp("app2", id + " dbg");
			Log.errorapp("app3", new IllegalStateException(id + " boom"));
			Log.log(id + " bad %d", "text"); // a bad format logs nothing
			Log.type = 1;
			Log.log(id + " console only");
		} finally {
			Log.type = 2;
			System.setOut(out);
		}
		String day = Cal.get().getString("yyyy-hmm-hdd");
		String so = b.toString();
		assertTrue(so.matches("(?s)\\[INFO\\] " + day + " \\d\\d:\\d\\d:\\d\\d -  - " + id + " info 1\\R.*"), so);
		String[] expect = { "[DEBUG] .* -  - " + id + " debug", "[ERROR] .* -  - " + id + " error", "[INFO] .* - app1 - " + id + " app x",
				"[DEBUG] .* - app2 - " + id + " dbg", "[ERROR] .* - app3 - " + id + " boom" };
		String file = Files.readString(new File("logs/veriplog-" + day + ".log").toPath());
		for (String e : expect) {
			String re = "(?s).*\\" + e + "\\R.*";
			assertTrue(so.matches(re), e);
			assertTrue(file.matches(re), e);
		}
		assertTrue(file.contains("java.lang.IllegalStateException: " + id + " boom"));
		assertFalse(so.contains(id + " bad") || file.contains(id + " bad"));
		assertTrue(so.contains(id + " console only"));
		assertFalse(file.contains(id + " console only"));
	}
}
