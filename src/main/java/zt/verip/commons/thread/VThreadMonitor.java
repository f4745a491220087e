/*
 * Takes a snapshot of the JVM's live threads through ThreadMXBean and wraps each one in a
 * VThreadMonitorObject. Each holds the stack, CPU and user time, waited and blocked time, locked
 * monitors, owned synchronizers and the lock waited on. Any failure outside the per-thread lock
 * steps returns the threads gathered so far, possibly none.
 */
package zt.verip.commons.thread;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

import zt.verip.commons.core.DataList;

public  final class VThreadMonitor {
	 public static DataList<VThreadMonitorObject> getAllThreads()
	 {
		 DataList<VThreadMonitorObject> vto=new DataList<VThreadMonitorObject>();
		 
		 try{
			 final ThreadMXBean tmxb=ManagementFactory.getThreadMXBean();
			 long[] tids=tmxb.getAllThreadIds();
			 
			 // Passing true twice asks for locked monitors and synchronizers; if the JVM doesn't
			 // support them the call throws and the result is empty.
			 ThreadInfo[] tis=tmxb.getThreadInfo(tids, true, true);
			 
			 double cputime=0;
			 double usertime=0;			 
			 
			 
			 for(ThreadInfo ti:tis)
			 {
				 // A thread that ended after getAllThreadIds has no info.
				 if(ti==null)
					 continue;
				 // CPU and user time are in nanoseconds, or -1 when measurement is disabled or
				 // unsupported.
				 cputime=tmxb.getThreadCpuTime(ti.getThreadId());
				 usertime=tmxb.getThreadUserTime(ti.getThreadId());
				 
				 // Waited and blocked times are in milliseconds, or -1 unless contention
				 // monitoring is enabled.
				 VThreadMonitorObject vmo=new VThreadMonitorObject(ti.getThreadId(),ti.getThreadName(),ti.getThreadState(),ti.getStackTrace(),cputime,usertime,ti.getWaitedTime(),ti.getBlockedTime());
				 
				 try{
					 MonitorInfo[] mis=ti.getLockedMonitors();
					 for(MonitorInfo mi:mis)
					 {
						 vmo.addMonitors(mi.getClassName(), mi.getIdentityHashCode(), mi.getLockedStackDepth(), mi.getLockedStackFrame());
					 }
				 }catch(Throwable tx)
				 {
					 
				 }
				 try{
					 LockInfo[] mis=ti.getLockedSynchronizers();
					 for(LockInfo mi:mis)
					 {
						 vmo.addLockInfo(mi.getClassName(), mi.getIdentityHashCode());
					 }
				 }catch(Throwable tx)
				 {
					 
				 }
				 // getLockInfo is null for a thread that isn't waiting, so the chained setters
				 // still run but setLockInfo's line throws and is skipped.
				 try{
					 vmo.setLockName(ti.getLockName()).setLockOwnerId(ti.getLockOwnerId()).setLockOwnerName(ti.getLockOwnerName());
					 vmo.setLockInfo(ti.getLockInfo().getClassName());
				 }catch(Throwable tx)
				 {
					 
				 }
				 vto.add(vmo);
				 
			 }
						 
			 
		 }catch(Throwable tx)
		 {/*OMIT*/}
		 return vto;
	 }
}
