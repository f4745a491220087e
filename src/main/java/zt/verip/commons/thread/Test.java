/*
 * A manual load test for VeripBackedExecutor that starts it and submits three work messages that
 * never end. One prints a counter every 100 ms. The other two each submit a new message about
 * every millisecond, which prints pool figures and then sleeps 50 ms or 1000 ms, so submissions
 * outpace the workers. The process runs until killed.
 */
package zt.verip.commons.thread;

import java.io.PrintStream;

public class Test
{
	static public void main(String[] args)
	{
		final VeripBackedExecutor e=new VeripBackedExecutor();
		
		
		WorkMessage wm=new WorkMessage(){

			public void run() {
				long t=0;
				while(true)
				{
					PrintStream out=System.out;
					out.println("T:"+t++);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
		};		
		
		WorkMessage wm2=new WorkMessage(){

			public void run() {
				while(true){
					e.execute(new WorkMessage()
					{
						@Override
						public void run() {
							// Prints the task count, core pool size, completed count and largest
							// pool size; the wm3 variant prints the active count in place of the
							// core size.
							System.out.println("KQnow Time:"+System.currentTimeMillis()+"/Q:"+e.getTaskCount()+":a:"+e.getCorePoolSize()+"/t:"+e.getCompletedTaskCount()+"/X:"+e.getLargestPoolSize());
							try {
								Thread.sleep(50);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					});
					try {
						Thread.sleep(1);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				}
			}
			
		};
		WorkMessage wm3=new WorkMessage(){

			public void run() {
				while(true){
					e.execute(new WorkMessage()
					{
						@Override
						public void run() {
							System.out.println("now Time:"+System.currentTimeMillis()+"/Q:"+e.getTaskCount()+":a:"+e.getActiveCount()+"/t:"+e.getCompletedTaskCount()+"/X:"+e.getLargestPoolSize());
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					});
					try {
						Thread.sleep(1);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				}
			}
			
		};
		
		e.start();
		e.execute(wm);
		e.execute(wm2);
		e.execute(wm3);
	}
	
}
