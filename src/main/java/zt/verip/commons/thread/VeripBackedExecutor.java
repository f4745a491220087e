/*
 * Runs WorkMessage tasks on a ThreadPoolExecutor that is built lazily by start from the pool
 * settings held in this object. Work is queued in a TaskQueue. When the pool rejects a task,
 * execute asks that queue to force it in, and throws only if that also fails. stop shuts the pool
 * down and drops it. After that, execute throws and the monitoring getters report zero until start
 * builds a fresh pool.
 */
package zt.verip.commons.thread;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VeripBackedExecutor implements Executor {

	/**
	 * Null until start and again after stop; execute and every monitoring getter check it.
	 */
	protected ThreadPoolExecutor executor = null; // the backed engine
	protected int threadPriority = Thread.NORM_PRIORITY;
	/**
	 * In milliseconds, matching the TimeUnit passed at start: 60000 ms is 60 seconds.
	 */
	protected int keepAliveTime = 60000; // default 60 seconds
	protected int maxPoolSize = 200;
	protected int corePoolSize = 20;
	protected boolean daemon = false;

	public VeripBackedExecutor() {
	}

	public void execute(WorkMessage msg) {
		if (executor != null) {
			try {
				executor.execute(msg); // Try to execute
			} catch (RejectedExecutionException rx) {
				// The cast holds because start always installs a TaskQueue. The task is refused
				// only when the pool and then the forced queue insert both fail.
				if (!((TaskQueue) executor.getQueue()).force(msg)) {
					throw new RejectedExecutionException();
				}
			}
		} else {
			throw new IllegalStateException("StandardThreadPool not started.");
		}
	}

	/**
	 * Calling start again while running is a no-op. The pool copies the core size, max size and
	 * keep-alive values here, so setters called later take effect only after stop and start.
	 */
	public void start() {
		if (executor != null) {
			return;
		}
		TaskQueue tq = new TaskQueue();
		ThreadFactory factory = new MessageThreadFactory(this, getName());
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, tq,
				factory);
		tq.setExecutor(executor); // the queue needs the executor to force tasks in
	}

	public void stop() {
		if (executor != null) {
			// shutdown stops new submissions but lets tasks already queued run to completion. It
			// does not interrupt them.
			executor.shutdown();
		}
		executor = null;
	}

	public String getName() {
		return "veripbackedexecutor";
	}

	public int getThreadPriority() {
		return threadPriority;
	}

	public void setThreadPriority(int threadPriority) {
		this.threadPriority = threadPriority;
	}

	public boolean isDaemon() {
		return daemon;
	}

	public void setDaemon(boolean daemon) {
		this.daemon = daemon;
	}

	public int getKeepAliveTime() {
		return keepAliveTime;
	}

	public void setKeepAliveTime(int keepAliveTime) {
		this.keepAliveTime = keepAliveTime;
	}

	public int getMaxPoolSize() {
		return maxPoolSize;
	}

	public void setMaxPoolSize(int maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
	}

	public int getCorePoolSize() {
		return corePoolSize;
	}

	public void setCorePoolSize(int corePoolSize) {
		this.corePoolSize = corePoolSize;
	}

	/**
	 * 获取目前活动中的线程数量
	 * 
	 * @return
	 */
	public int getActiveCount() {
		// Each monitoring getter returns zero instead of failing when no pool exists.
		return null != executor ? executor.getActiveCount() : 0;
	}

	/**
	 * 获取执行完成的线程数量，估值
	 * 
	 * @return
	 */
	public long getCompletedTaskCount() {
		return null != executor ? executor.getCompletedTaskCount() : 0;
	}

	/**
	 * 获取核心线程池数量
	 * 
	 * @return
	 */
	public int getExecutorCorePoolSize() {
		return null != executor ? executor.getCorePoolSize() : 0;
	}

	/**
	 * 获取线程总数量，估值
	 * 
	 * @return
	 */
	public long getTaskCount() {
		return null != executor ? executor.getTaskCount() : 0;
	}

	/**
	 * 获取有史以来最大的线程数
	 * 
	 * @return
	 */
	public int getLargestPoolSize() {
		return null != executor ? executor.getLargestPoolSize() : 0;
	}

	/**
	 * 获取目前池中的线程数
	 * 
	 * @return
	 */
	public int getPoolSize() {
		return null != executor ? executor.getPoolSize() : 0;
	}

}
