/*
 * Background thread that calls RuntimeUsed.write() about every five seconds until stopSave() is
 * called; write() itself limits real saves to one per five minutes.
 */
package zt.verip.commons.license;

final class RuntimeUsedThread extends Thread {

	private RuntimeUsedThread() {
		this.setName("VERIP_License_Manager");
	}
	
	//-------------------------------------
	private static RuntimeUsedThread instance = null;
	
	public static RuntimeUsedThread getInstance() {
		
		synchronized(RuntimeUsedThread.class) {
			
			if( instance == null )
				instance = new RuntimeUsedThread();
			
		}
		
		return instance;
		
	}
	
	//---------------------------------------
	private int status = 0;
	@Override
	public void run() {
		
		System.out.println("[INFO] License Manager Started.");
		
		// stopSave sets status to 1 and notifies lock, which cuts the current wait short so the
		// loop ends at its next check.
		while(status == 0 ) {
			
			try {
				
				RuntimeUsed.getInstance().write();
				
				synchronized(lock) {
				
					lock.wait(5000);
					
				}
				
			}catch(Exception ex) {}
			
		}
		
		System.out.println("[INFO] License Manager Stopped.");
		
	}
	//--------------------------------------
	
	public void stopSave() {
		status = 1;
		try {
			synchronized(lock) {
				lock.notifyAll();
			}
		}catch(Exception ex){}
	}
	
	
	
	//-------------------------------------
	private Object lock = new Object();
	
}
