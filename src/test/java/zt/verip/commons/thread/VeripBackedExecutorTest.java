/*
 * Checks VeripBackedExecutor's lifecycle and growth. execute is refused before start, start builds
 * the pool once, and a burst of blocking tasks grows the pool from core size to maximum before any
 * task is queued. TaskQueue.force is then tested on its own: it accepts a task only while its
 * attached pool runs.
 */
package zt.verip.commons.thread;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class VeripBackedExecutorTest {

	@Test
	void burstGrowsPoolToMaxThenQueuesAndRunsAll() throws Exception {
		VeripBackedExecutor e = new VeripBackedExecutor();
		// Before start there is no pool, so execute throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> e.execute(() -> {}));
		assertEquals(0, e.getTaskCount());
		e.setCorePoolSize(2);
		e.setMaxPoolSize(4);
		e.setThreadPriority(Thread.MIN_PRIORITY + 1);
		e.setDaemon(true);
		e.start();
		ThreadPoolExecutor pool = e.executor;
		e.start(); // a second start keeps the pool
		assertSame(pool, e.executor);

		CountDownLatch go = new CountDownLatch(1), done = new CountDownLatch(6);
		Semaphore started = new Semaphore(0);
		List<Thread> ran = new CopyOnWriteArrayList<>();
		WorkMessage w = () -> {
			ran.add(Thread.currentThread());
			started.release();
			try { go.await(); } catch (InterruptedException x) {}
			done.countDown();
		};
		// Each task starts before the next is sent, so every submission finds all threads busy.
		// With core 2 and max 4, tasks three and four get new threads instead of being queued.
		for (int i = 0; i < 4; i++) { // each one starts before the next is sent
			e.execute(w);
			assertTrue(started.tryAcquire(5, TimeUnit.SECONDS));
		}
		// With four busy threads at the maximum, these two wait in the queue, giving a task count
		// of 6 and a queue size of 2.
		e.execute(w);
		e.execute(w);
		assertEquals(4, e.getPoolSize());
		assertEquals(4, e.getLargestPoolSize());
		assertEquals(4, e.getActiveCount());
		assertEquals(6, e.getTaskCount());
		assertEquals(2, pool.getQueue().size());
		assertTrue(pool.getQueue() instanceof TaskQueue);
		for (Thread t : ran) {
			assertTrue(t.getName().matches("veripbackedexecutor-[1-4]"), t.getName());
			assertEquals(Thread.MIN_PRIORITY + 1, t.getPriority());
			assertTrue(t.isDaemon());
		}
		go.countDown();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(6, ran.size());
		// The completed count can lag the done latch because it is updated after the task body
		// returns, so this polls for up to a second.
		for (int i = 0; i < 50 && e.getCompletedTaskCount() < 6; i++)
			Thread.sleep(20);
		assertEquals(6, e.getCompletedTaskCount());
		assertEquals(0, pool.getQueue().size());

		e.stop();
		assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
		assertThrows(IllegalStateException.class, () -> e.execute(w));
		// After stop, the pool statistics read 0.
		assertEquals(0, e.getLargestPoolSize());
		assertEquals(0, e.getCompletedTaskCount());
	}

	@Test
	void taskQueueForcesOnlyWhileThePoolRuns() {
		TaskQueue q = new TaskQueue();
		// With no executor attached, force refuses the task.
		assertFalse(q.force(() -> {}));
		ThreadPoolExecutor p = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, q);
		q.setExecutor(p);
		assertTrue(q.force(() -> {}));
		assertEquals(1, q.size());
		p.shutdownNow();
		assertFalse(q.force(() -> {}));
		VeripBackedExecutor e = new VeripBackedExecutor();
		e.start();
		// A shut-down pool rejects the task and force refuses it too, so execute surfaces
		// RejectedExecutionException.
		e.executor.shutdown(); // refused by the pool and by force
		assertThrows(RejectedExecutionException.class, () -> e.execute(() -> {}));
	}
}
