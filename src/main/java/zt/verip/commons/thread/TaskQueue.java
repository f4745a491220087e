package zt.verip.commons.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The work queue of VeripBackedExecutor; force queues a task the pool refused.
 */
public class TaskQueue extends LinkedBlockingQueue<Runnable> {

	private static final long serialVersionUID = 1L;

	private transient ThreadPoolExecutor executor = null;

	public void setExecutor(ThreadPoolExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Refuses the task while every thread is busy and the pool may still grow, so the pool adds a
	 * thread up to its maximum before tasks wait here.
	 */
	@Override
	public boolean offer(Runnable o) {
		if (executor != null && executor.getActiveCount() >= executor.getPoolSize()
				&& executor.getPoolSize() < executor.getMaximumPoolSize()) {
			return false;
		}
		return super.offer(o);
	}

	/**
	 * Queues the task, false when the pool is shut down.
	 */
	public boolean force(Runnable o) {
		if (executor == null || executor.isShutdown()) {
			return false;
		}
		return super.offer(o);
	}
}
