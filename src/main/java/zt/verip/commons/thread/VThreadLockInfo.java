package zt.verip.commons.thread;

/**
 * One ownable synchronizer (lock) held by a thread: the lock's class and identity hash.
 */
public class VThreadLockInfo {
	String className;
	int idhash;

	@Override
	public String toString() {
		return "LockON:"+ className +": IDHASH:"+ idhash;
	}

	public VThreadLockInfo(String className, int idhash) {
		super();
		this.className = className;
		this.idhash = idhash;
	}

	public String getClassName() {
		return className;
	}
	public int getIdhash() {
		return idhash;
	}
}
