/*
 * Exercises ControledTask's run-loop lifecycle and CanStopedThread's stop path. A worker thread
 * runs Loop.loop while the test polls its state through waitFor, wakes it with notifyAlls, records
 * errors, then stops it, checking the status XML at each stage. The second test stops two threads:
 * one lets InterruptedException escape, and the other swallows it and polls isRunning.
 */
package zt.verip.commons.thread;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ControledTaskTest {

	/**
	 * Loop counts passes between beginRun and endRun and parks in await for up to a minute on each
	 * pass, so each extra pass within the test shows a wake-up rather than a timeout.
	 */
	static class Loop extends ControledTask {
		/**
		 * Volatile because the loop thread writes it while the test thread reads it inside waitFor
		 * predicates.
		 */
		volatile int passes;
		String name;
		public String getTaskName() { return name; }
		public String getExtXMLStatus() { return "<p n=\"" + passes + "\"/>"; }
		void loop() {
			beginRun();
			while (isFlag()) {
				passes++;
				await(60000);
			}
			endRun();
		}
	}

	/**
	 * Polls every 20 ms for up to 250 tries, about five seconds, then asserts once more, so a
	 * stuck condition fails the test instead of hanging it.
	 */
	static void waitFor(java.util.function.BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 250 && !c.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(c.getAsBoolean());
	}

	@Test
	void loopWaitsIsWokenAndStops() throws Exception {
		Loop t = new Loop();
		t.name = "Sync";
		Thread th = new Thread(t::loop);
		th.start();
		// One pass, status 0 and TIMED_WAITING together mean the loop has entered await after its
		// first increment.
		waitFor(() -> t.passes == 1 && t.getThreadStatus() == 0 && th.getState() == Thread.State.TIMED_WAITING);
		assertEquals("<Sync flag=\"true\" status=\"0\" running=\"true\"><p n=\"1\"/></Sync>", t.getStatusString());

		t.notifyAlls();
		waitFor(() -> t.passes == 2 && th.getState() == Thread.State.TIMED_WAITING);

		t.setLastError(new IllegalStateException("a<b"));
		assertTrue(t.getStatusString().contains("<error>java.lang.IllegalStateException: a&lt;b"));
		assertTrue(t.getErrorString().contains("at zt.verip.commons.thread.ControledTaskTest"));
		t.setLastError("plain");
		assertTrue(t.getStatusString().endsWith("<p n=\"2\"/><error>plain</error></Sync>"));
		t.setLastError(null);
		assertNull(t.getErrorString());

		t.stop();
		th.join(3000);
		assertFalse(th.isAlive());
		// Stopping ends the loop without a third pass, because isFlag is checked before passes is
		// incremented.
		assertEquals(2, t.passes);
		assertEquals(2, t.getThreadStatus());
		assertFalse(t.isRunning());
		assertEquals("<Sync flag=\"false\" status=\"2\" running=\"false\"><p n=\"2\"/></Sync>", t.getStatusString());

		t.name = null; // falls back to the class name, then to controlledtask
		assertTrue(t.getStatusString().startsWith("<Loop flag="));
		ControledTask anon = new ControledTask() {
			public String getTaskName() { return null; }
		};
		// An unstarted task reports flag true, status 1 and running false, and a null task name
		// falls back to the controlledtask tag.
		assertEquals("<controlledtask flag=\"true\" status=\"1\" running=\"false\"></controlledtask>", anon.getStatusString());
	}

	@Test
	void stopThreadEndsLoopsWhetherTheyCatchTheInterruptOrNot() throws Exception {
		CanStopedThread throwing = new CanStopedThread() {
			public void execute() throws Exception {
				while (true)
					Thread.sleep(60000);
			}
		};
		CanStopedThread polling = new CanStopedThread() {
			public void execute() {
				while (isRunning())
					try { Thread.sleep(60000); } catch (InterruptedException x) {}
			}
		};
		// Both threads follow the same steps, so the same assertions cover the escaping and the
		// polling loop.
		for (CanStopedThread t : new CanStopedThread[] { throwing, polling }) {
			t.start();
			waitFor(() -> t.getState() == Thread.State.TIMED_WAITING);
			assertTrue(t.isRunning());
			t.stopThread();
			t.join(3000);
			assertFalse(t.isAlive());
			assertFalse(t.isRunning());
		}
	}
}
