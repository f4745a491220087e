/*
 * Sets up a known lock situation and checks VThreadMonitor's snapshot of it. One thread holds a
 * ReentrantLock and a StringBuilder monitor while parked on a latch, and a second thread blocks on
 * the same monitor; getAllThreads is read while both are in place. Each snapshot is looked up by
 * thread id and checked for state, owned locks and monitors, and the blocked thread's owner. The
 * text, XML and HTML renderings are checked too, including escaping of the holder's name.
 */
package zt.verip.commons.thread;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

class VThreadMonitorTest {

	@Test
	void snapshotOfAThreadHoldingALockAndAMonitor() throws Exception {
		ReentrantLock rl = new ReentrantLock();
		StringBuilder mon = new StringBuilder();
		CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
		// The thread name contains <, & and > so the XML and HTML checks can see escaping.
		Thread holder = new Thread(() -> {
			rl.lock();
			synchronized (mon) {
				held.countDown();
				try { release.await(); } catch (InterruptedException x) {}
			}
			rl.unlock();
		}, "holder<&>");
		Thread blocker = new Thread(() -> { synchronized (mon) {} }, "blocker");
		holder.start();
		// Waiting on held ensures the holder owns the monitor before blocker starts, so blocker
		// has to block.
		held.await();
		blocker.start();
		// Waits up to about five seconds for holder to park on the latch and blocker to block, and
		// stops early once both states are seen.
		for (int i = 0; i < 250 && !(holder.getState() == Thread.State.WAITING && blocker.getState() == Thread.State.BLOCKED); i++)
			Thread.sleep(20);
		Map<Long, VThreadMonitorObject> byId = new HashMap<>();
		String xml = "";
		// The finally releases the holder even if the snapshot throws, so the joins below cannot
		// hang.
		try {
			for (VThreadMonitorObject o : VThreadMonitor.getAllThreads()) {
				// put returns null only for a new key, so this asserts each thread id appears
				// once.
				assertNull(byId.put(o.getTid(), o));
				xml += o.toXML();
			}
		} finally {
			release.countDown();
		}
		holder.join();
		blocker.join();
		// The identity hash is what the snapshot records for the monitor; its hex form appears in
		// the blocked thread's lock name.
		int hash = System.identityHashCode(mon);
		String hex = Integer.toHexString(hash);

		VThreadMonitorObject cur = byId.get(Thread.currentThread().getId());
		assertEquals(Thread.State.RUNNABLE, cur.getState());
		assertNull(cur.getLockInfo());
		assertEquals(-1, cur.getLockOwnerId());
		// The bound divides the MX bean's nanoseconds by 1e6, so cputime is in milliseconds, and
		// since it was sampled earlier it cannot exceed the current value.
		assertTrue(cur.getCputime() > 0 && cur.getCputime() <= ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime() / 1e6);

		VThreadMonitorObject h = byId.get(holder.getId());
		assertEquals("holder<&>", h.getName());
		assertEquals(Thread.State.WAITING, h.getState());
		assertTrue(h.getStacks().stream().anyMatch(s -> s.getClassName().equals(VThreadMonitorTest.class.getName())));
		assertEquals(1, h.getLocks().size());
		VThreadLockInfo li = h.getLocks().get(0);
		// The lock is reported by the class of the lock's internal synchronizer, not as
		// ReentrantLock.
		assertEquals("java.util.concurrent.locks.ReentrantLock$NonfairSync", li.getClassName());
		assertEquals(1, h.getMonitors().size());
		VThreadMonitorInfo mi = h.getMonitors().get(0);
		assertEquals("java.lang.StringBuilder", mi.getClassName());
		assertEquals(hash, mi.getIdhash());
		// The monitor's stack frame is where synchronized was entered, inside this test's lambda.
		assertEquals(VThreadMonitorTest.class.getName(), mi.getStack().getClassName());

		VThreadMonitorObject b = byId.get(blocker.getId());
		assertEquals(Thread.State.BLOCKED, b.getState());
		assertEquals("java.lang.StringBuilder@" + hex, b.getLockName());
		assertEquals("java.lang.StringBuilder", b.getLockInfo());
		assertEquals(holder.getId(), b.getLockOwnerId());
		assertEquals("holder<&>", b.getLockOwnerName());

		String head = "Thread:" + h.getTid() + "(" + Long.toHexString(h.getTid()) + ") - holder<&> State: WAITING CPUTIME:";
		String lock = "LockON:java.util.concurrent.locks.ReentrantLock$NonfairSync: IDHASH:" + li.getIdhash();
		String monitor = "MonitorON:java.lang.StringBuilder: IDHASH:" + hash + " LockDepth:" + mi.getLockdep() + " Stack:" + mi.getStack();
		String s = h.toString();
		assertTrue(s.startsWith(head), s);
		assertTrue(s.contains("\tLocks:\r\n\t" + lock + "\r\n\tMonitorOn:\r\n\t" + monitor + "\r\n"), s);

		String x = h.toXML();
		assertTrue(x.startsWith("<thread id=\"" + h.getTid() + "\" hexid=\"" + Long.toHexString(h.getTid()) + "\" name=\"holder&lt;&amp;&gt;\" state=\"WAITING\""), x);
		assertTrue(x.contains("</stacks>\n<lock>" + lock + "</lock>\n<monitor>" + monitor + "</monitor>\n</thread>\n"), x);
		// Wrapping every thread's XML in one root and parsing it checks that each fragment is well
		// formed and yields exactly one thread element.
		assertEquals(byId.size(), DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(("<all>" + xml + "</all>").getBytes("utf-8")))
				.getElementsByTagName("thread").getLength());

		String html = h.toHTML();
		// The HTML title is the toString head, with the name escaped as in XML.
		assertTrue(html.startsWith("<div class=\"thread\" id=\"threadinfo-" + h.getTid() + "\"><div class=\"ttitle\">" + head.replace("<&>", "&lt;&amp;&gt;")), html);
		assertTrue(html.contains("<div class=\"threadlock\">" + lock + "</div>"), html);
		assertTrue(html.contains("<div class=\"threadmonitor\">" + monitor + "</div>"), html);
	}
}
