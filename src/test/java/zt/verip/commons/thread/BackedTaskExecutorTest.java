/*
 * Registers two annotated background tasks through the parsing pipeline. It checks that the
 * executor thread starts on the system start event and runs the tasks in turn on its own thread,
 * that one task throwing does not stop the others, and that the thread ends promptly on the stop
 * event.
 */
package zt.verip.commons.thread;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import zt.verip.commons.Verip;
import zt.verip.commons.annotation.BackedTask;
import zt.verip.commons.core.IBackedTask;
import zt.verip.commons.parsers.BasicParser;
import zt.verip.commons.parsers.NeedParseClassList;
import zt.verip.commons.parsers.ParserParser;

public class BackedTaskExecutorTest {

	/**
	 * A copy-on-write list is used because the tasks add to it from the executor thread.
	 */
	static final List<String> RUNS = new CopyOnWriteArrayList<>();
	/**
	 * Counted down when Recording runs, so the test waits for the first pass instead of sleeping.
	 */
	static final CountDownLatch PASS = new CountDownLatch(1);

	@BackedTask
	public static class Failing implements IBackedTask {
		public void doTask() {
			RUNS.add("failing");
			throw new IllegalStateException("task fails");
		}
	}

	@BackedTask
	public static class Recording implements IBackedTask {
		public void doTask() {
			RUNS.add(Thread.currentThread().getName());
			PASS.countDown();
		}
	}

	@Test
	void startedAndStoppedBySystemEventsRunningEachTaskInTurn() throws Exception {
		NeedParseClassList l = NeedParseClassList.getInstance();
		for (Class<?> c : new Class<?>[] { BasicParser.class, VeripSystemEventHandler.class, Failing.class, Recording.class })
			l.addClass(c);
		l.parse(new ParserParser());
		l.parseAll();
		BackedTaskExecutor x = BackedTaskExecutor.getInstance();
		assertFalse(x.isAlive());

		Verip.fireStart();
		assertTrue(PASS.await(5, TimeUnit.SECONDS));
		// Failing ran first, and its exception did not stop Recording, which ran on the thread
		// named VeripBackedTasksExecutor.
		assertEquals(List.of("failing", "VeripBackedTasksExecutor"), RUNS.subList(0, 2));
		assertTrue(x.isAlive());

		long t0 = System.currentTimeMillis();
		Verip.fireStop(); // wakes the 5 s wait
		x.join(4000);
		assertFalse(x.isAlive());
		assertTrue(System.currentTimeMillis() - t0 < 4000);
		// With no third entry, the loop ended without another pass.
		assertEquals(2, RUNS.size());
	}
}
