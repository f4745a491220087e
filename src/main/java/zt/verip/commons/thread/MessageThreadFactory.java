package zt.verip.commons.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the pool threads of a VeripBackedExecutor, named after it, with its priority and daemon setting.
 */
public class MessageThreadFactory implements ThreadFactory {

	private final VeripBackedExecutor executor;
	private final String name;
	private final AtomicInteger count = new AtomicInteger(1);

	public MessageThreadFactory(VeripBackedExecutor executor, String name) {
		this.executor = executor;
		this.name = name;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r, name + "-" + count.getAndIncrement());
		t.setPriority(executor.getThreadPriority());
		t.setDaemon(executor.isDaemon());
		return t;
	}
}
