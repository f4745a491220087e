/*
 * Holds one monitor a thread has locked: the object's class name, identity hash, the stack depth
 * where it was locked and that frame, with a one-line text form.
 */
package zt.verip.commons.thread;

public class VThreadMonitorInfo {
	String className;
	int idhash;
	int lockdep;
	StackTraceElement stack;
	
	@Override
	public String toString() {
		// A null frame prints as an empty Stack part.
		return "MonitorON:"+ className +": IDHASH:"+ idhash +" LockDepth:"+ lockdep +" Stack:"+ (stack!=null? stack.toString():"") ;
	}
	
	public VThreadMonitorInfo(String className, int idhash, int lockdep,
			StackTraceElement ste) {
		super();
		this.className = className;
		this.idhash = idhash;
		this.lockdep = lockdep;
		this.stack = ste;
	}

	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public int getIdhash() {
		return idhash;
	}
	public void setIdhash(int idhash) {
		this.idhash = idhash;
	}
	public int getLockdep() {
		return lockdep;
	}
	public void setLockdep(int lockdep) {
		this.lockdep = lockdep;
	}
	public StackTraceElement getStack() {
		return stack;
	}
	public void setStack(StackTraceElement stack) {
		this.stack = stack;
	}

}
