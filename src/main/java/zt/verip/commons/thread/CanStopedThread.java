/*
 * A thread whose run calls execute once and swallows any throwable. stopThread clears the volatile
 * running flag and interrupts, so execute ends only when it checks isRunning or reacts to the
 * interrupt.
 */
package zt.verip.commons.thread;

public abstract class CanStopedThread extends Thread{

	private volatile boolean running=true;
	
	public boolean isRunning(){
		return running;
	}
	public  void stopThread(){
		this.running=false;
		try{
			this.interrupt();
		}catch(Throwable ex)
		{}
	}
	
	@Override
	public void run(){
		try{
			execute();
		}catch(Throwable ex)
		{}
	}
	public abstract void execute() throws Exception;
}
