package zt.verip.commons;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs code with System.out captured, for the tests that read what a main prints.
 */
public final class StdOut {

	public interface Body {
		void run() throws Exception;
	}

	public static String capture(Body body) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true, StandardCharsets.UTF_8));
		try {
			body.run();
		} finally {
			System.setOut(old);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	private StdOut() {
	}
}
