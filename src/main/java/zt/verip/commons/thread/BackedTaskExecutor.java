/*
 * A single background thread that runs each registered IBackedTask in turn, then waits up to five
 * seconds, and repeats until stopTasks is called. getInstance creates the one instance lazily.
 * startTasks launches it and can succeed only once, since a Thread cannot be started twice. Tasks
 * added with addTask join the next pass. A task's throwable is swallowed so it doesn't end the
 * loop.
 */
package zt.verip.commons.thread;

import java.util.Vector;

import zt.verip.commons.core.IBackedTask;

public class BackedTaskExecutor extends Thread
{
	private static BackedTaskExecutor instance=null;
	private BackedTaskExecutor()
	{
		this.setName("VeripBackedTasksExecutor");
	}
	
	static public BackedTaskExecutor getInstance()
	{
		if(instance==null)
		{
			synchronized(BackedTaskExecutor.class)
			{
				if(instance==null)
					instance=new BackedTaskExecutor();
			}
		}
		return instance;
	}
	
	private Vector<IBackedTask> tasks=new Vector<IBackedTask>();
	
	public void addTask(IBackedTask t)
	{
		// Holding locklist keeps a task from being added while run is iterating the list.
		synchronized(this.locklist)
		{
			this.tasks.add(t);
		}
	}
	
	private Object locklist =new Object();
	private Object lock=new Object();
	private boolean flag=true;
	
	public void startTasks()
	{
		this.start();
		System.out.println("[VERIP-INFO] BackedTask Executor Started!");
	}
	/**
	 * Clearing flag and waking the wait lets run exit without waiting out the five seconds.
	 */
	public void stopTasks()
	{
		this.flag=false;
		System.out.println("[VERIP-INFO] BackedTask Executor Stopping...");
		try{
			synchronized(lock)
			{
				this.lock.notifyAll();
			}
		}catch(Throwable tx)
		{/*omit*/}
	}
	
	@Override
	public void run() {
		while(flag)
		{
			try{
				synchronized(locklist)
				{
					for(IBackedTask t:tasks)
					{
						try{
							t.doTask();
						}catch(Throwable tx)
						{/*omit*/}
					}
				}
				if(!flag)
					break;
				synchronized(lock)
				{
					this.lock.wait(5000);
				}
			}
			catch(Throwable tx)
			{/*omit*/}
		}
		System.out.println("[VERIP-INFO] BackedTask Executor Main Thread Exit!");
	}

		
}
