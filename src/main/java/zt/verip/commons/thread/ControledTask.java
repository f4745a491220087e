/*
 * Base for tasks that keep a run flag, a running marker, a wait status and the last error, and
 * report them as an XML fragment. beginRun and endRun mark work in progress. await pauses on a
 * private lock and notifyAlls wakes it. stop clears flag and wakes any waiter. status is 0 while
 * waiting, 1 after a wake and 2 after stop.
 */
package zt.verip.commons.thread;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import zt.verip.commons.util.XML;

public abstract class ControledTask 
{
	abstract public String getTaskName();
	
	protected String lastError=null;
	public String getExtXMLStatus(){
		return null;
	}
	public String getErrorString(){return lastError;}
	protected void resetError(){lastError=null;}
	/**
	 * A Throwable is stored as its full stack trace text, any other object as its toString, and
	 * null clears the error.
	 */
	protected void setLastError(Object err)
	{
		if(err!=null)
		{
			if(err instanceof Throwable)
			{
				Throwable ex=(Throwable)err;
				this.lastError=printExceptionToString(ex);
			}else
			{
				this.lastError=err.toString();
			}
		}else
		{
			this.resetError();
		}
	}
	private String printExceptionToString(Throwable t)
	{
		try{
			ByteArrayOutputStream byo =new ByteArrayOutputStream();
			PrintStream ps=new PrintStream(byo);
			t.printStackTrace(ps);
			
			return byo.toString();
		}catch(Exception e)
		{
			return null;
		}
	}
	
	private boolean flag=true;
	private boolean running=false;
	private int status=1;
	private Object lock=new Object();
	
	protected void beginRun()
	{
		this.running=true;
	}
	protected void endRun()
	{
		this.running=false;
	}
	protected void await(long ms)
	{
		try{
			synchronized(this.lock)
			{
				status=0;
				this.lock.wait(ms);
			}
		}catch(Exception ex)
		{}
	}
	protected void notifyAlls()
	{
		try{
			synchronized(this.lock)
			{
				status=1;
				this.lock.notifyAll();
			}
		}catch(Exception ex)
		{}
	}
	public void stop()
	{
		this.flag=false;
		this.notifyAlls();
		// status is set to 2 only after the wake, so notifyAlls' brief value of 1 is overwritten.
		this.status=2;
	}
	public int getThreadStatus()
	{
		return status;
	}
	/**
	 * Wraps the extra XML and an escaped error element in an element named after the task. The
	 * name falls back to the simple class name, then to controlledtask. A fresh task named job
	 * gives <job flag="true" status="1" running="false"></job>.
	 */
	public String getStatusString()
	{
		String name=this.getTaskName();
		if(name == null) name = this.getClass().getSimpleName();
		if(name == null || "".equals(name)) 
			name = "controlledtask";
		
		String es = this.getExtXMLStatus();
		String err = this.getErrorString();
		if(err==null)
			err="";
		else
			err = "<error>"+ XML.es(err)+"</error>";
		
		if(es==null)
			es="";
		
		
		return "<"+name+" flag=\""+flag+"\" status=\""+status+"\" running=\""+running+"\">"+es+err+"</"+name+">";
	}

	public boolean isFlag() {
		return flag;
	}

	public boolean isRunning() {
		return running;
	}

	
}
