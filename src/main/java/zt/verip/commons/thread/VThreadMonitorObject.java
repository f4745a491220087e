/*
 * Holds one thread's snapshot and renders it as plain text, XML or HTML. The full constructor
 * converts CPU and user time from nanoseconds to milliseconds and copies the stack, but stores
 * wait and block times as passed. Locks and monitors are appended afterwards, and lock fields are
 * set through setters that return this for chaining. blockcount and waitcount stay 0 unless
 * setBlockcount or setWaitcount is called.
 */
package zt.verip.commons.thread;

import zt.verip.commons.core.DataList;
import zt.verip.commons.util.XML;

public class VThreadMonitorObject {
	/**
	 * Nanoseconds per millisecond, 1,000,000.
	 */
	static double ns2ms=Math.pow(10,6);
	

	
	/**
	 * Filled by the constructor and the add methods; the getters return these lists themselves,
	 * not copies.
	 */
	DataList<StackTraceElement> stacks=new DataList<StackTraceElement>();
	DataList<VThreadLockInfo> locks=new DataList<VThreadLockInfo>();
	DataList<VThreadMonitorInfo> monitors=new DataList<VThreadMonitorInfo>();
	
	public long tid;
	public String name;
	public double cputime;
	public double usertime;
	public double waittime;
	public double blocktime;
	Thread.State state;
	public long blockcount;
	public long waitcount;
	
	/**
	 * When filled by VThreadMonitor, lockOwnerId is -1 and the lock names are null for a thread
	 * not waiting on a lock.
	 */
	long lockOwnerId;
	String lockOwnerName;
	String lockName;
	String lockInfo;
	public VThreadMonitorObject()
	{
		
	}
	public VThreadMonitorObject(long id, String name, Thread.State state,
			StackTraceElement[] st,double nncputime,double nnusertime,double waittime,double blocktime) {
		super();
		this.tid = id;
		this.name = name;
		this.state = state;
		// Example: 2,500,000 ns of CPU becomes 2.5 ms, and -1 from a disabled timer becomes
		// -0.000001.
		this.cputime=nncputime/ns2ms;
		this.usertime=nnusertime/ns2ms;
		this.waittime=waittime;
		this.blocktime=blocktime;
		
		// A null stack leaves stacks empty rather than failing.
		if(st!=null)
		{
			stacks.addArray(st);
		}
	}
	
	/**
	 * Appends one owned synchronizer and returns this for chaining; duplicates are kept.
	 */
	public VThreadMonitorObject addLockInfo(String className, int idhash)
	{
		locks.add(new VThreadLockInfo(className,idhash));
		return this;
	}
	
	/**
	 * Appends one locked monitor with its depth and frame, and returns this for chaining.
	 */
	public VThreadMonitorObject addMonitors(String className,int idhash,int lockdep, StackTraceElement ste)
	{
		this.monitors.add(new VThreadMonitorInfo(className,idhash,lockdep,ste));
		return this;
	}
	public long getTid() {
		return tid;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public double getCputime() {
		return cputime;
	}

	public void setCputime(double cputime) {
		this.cputime = cputime;
	}

	public double getUsertime() {
		return usertime;
	}

	public void setUsertime(double usertime) {
		this.usertime = usertime;
	}


	public double getWaittime() {
		return waittime;
	}
	public void setWaittime(double waittime) {
		this.waittime = waittime;
	}
	public double getBlocktime() {
		return blocktime;
	}
	public void setBlocktime(double blocktime) {
		this.blocktime = blocktime;
	}
	public Thread.State getState() {
		return state;
	}

	public void setState(Thread.State state) {
		this.state = state;
	}
	public long getBlockcount() {
		return blockcount;
	}
	public VThreadMonitorObject setBlockcount(long blockcount) {
		this.blockcount = blockcount;
		return this;
	}
	public long getWaitcount() {
		return waitcount;
	}
	public VThreadMonitorObject setWaitcount(long waitcount) {
		this.waitcount = waitcount;
		return this;
	}
	public DataList<StackTraceElement> getStacks() {
		return stacks;
	}
	public DataList<VThreadLockInfo> getLocks() {
		return locks;
	}
	public DataList<VThreadMonitorInfo> getMonitors() {
		return monitors;
	}
	
	public long getLockOwnerId() {
		return lockOwnerId;
	}
	public VThreadMonitorObject setLockOwnerId(long lockOwnerId) {
		this.lockOwnerId = lockOwnerId;
		return this;
	}
	public String getLockOwnerName() {
		return lockOwnerName;
	}
	public VThreadMonitorObject setLockOwnerName(String lockOwnerName) {
		this.lockOwnerName = lockOwnerName;
		return this;
	}
	public String getLockName() {
		return lockName;
	}
	public VThreadMonitorObject setLockName(String lockName) {
		this.lockName = lockName;
		return this;
	}
	
	public String getLockInfo() {
		return lockInfo;
	}
	
	public VThreadMonitorObject setLockInfo(String lockInfo) {
		this.lockInfo = lockInfo;
		return this;
	}
	/**
	 * Multi-line text with CRLF breaks: a header, then one tab-indented line per frame, lock and
	 * monitor under the Stacks, Locks and MonitorOn headings. Empty sections keep their headings,
	 * and the name and entries are not escaped.
	 */
	public String toString()
	{
		String s="Thread:"+ tid +"("+Long.toHexString(tid)+") - "+ name +" State: "+ state +" CPUTIME:"+ cputime +" ms UserTIME:"+ usertime +" ms WaitTIME: "+ waittime +" ms BlockTime: "+ blocktime +" ms BlockCount: "+ blockcount +" WaitCount: "+ waitcount +"\r\n";
		s+="\tStacks:\r\n";
		for(StackTraceElement ste:stacks)
		{
			s+= "\t"+ ste +"\r\n";
		}
		s+="\tLocks:\r\n";
		for(VThreadLockInfo ste:locks)
		{
			s+= "\t"+ ste +"\r\n";
		}

		s+="\tMonitorOn:\r\n";
		for(VThreadMonitorInfo ste:this.monitors)
		{
			s+= "\t"+ ste +"\r\n";
		}
		
		
		return s;
	}
	/**
	 * Builds a thread element whose attributes come from XML.p. Stack frames are escaped text
	 * lines inside stacks, while each lock and monitor is its own escaped element.
	 */
	public String toXML()
	{
		String s="";
		s+="<thread";
		s+=XML.p("id", tid);
		s+=XML.p("hexid", Long.toHexString(tid));
		s+=XML.p("name", name);
		s+=XML.p("state", state+"");
		s+=XML.p("cputime", cputime);
		s+=XML.p("usertime", usertime);
		s+=XML.p("waittime", waittime);
		s+=XML.p("blocktime", blocktime);
		
		s+=XML.p("blockcount", blockcount);
		s+=XML.p("waitcount", waitcount);
		s+=">\n";
		
		s+="<stacks>\n";
		// Frames have no element of their own and are separated only by newlines.
		for(StackTraceElement ste:stacks)
		{
			s+=""+ XML.es(ste.toString()) +"\n";
		}
		s+="</stacks>\n";
		for(VThreadLockInfo ste:locks)
		{
			s+="<lock>"+ XML.es(ste.toString()) +"</lock>\n";
		}
		for(VThreadMonitorInfo ste:monitors)
		{
			s+="<monitor>"+ XML.es(ste.toString()) +"</monitor>\n";
		}
		
		s+="</thread>\n";
		
		return s;
	}
	/**
	 * Same header as toString, with the name, stack frames and monitors escaped. Each stack frame,
	 * lock and monitor sits in its own div, and the outer div's id is threadinfo-<tid>.
	 */
	public String toHTML()
	{
		String s="";
		s+="<div class=\"thread\" id=\"threadinfo-"+tid+"\">";
		s+="<div class=\"ttitle\">Thread:"+ tid +"("+Long.toHexString(tid)+") - "+ XML.es(name) +" State: "+ state +" CPUTIME:"+ cputime +" ms UserTIME:"+ usertime +" ms WaitTIME: "+ waittime +" ms BlockTime: "+ blocktime +" ms BlockCount: "+ blockcount +" WaitCount: "+ waitcount +"</div>";
		// This wrapper holds three subtitle and threadinfo pairs, each closed before the next; the
		// last two closing tags end the wrapper and then the thread div.
		s+=	"<div class=\"threadinfo\">";
		s+= "<div class=\"subtitle\">Stacks:</div>";
		s+= "<div class=\"threadinfo\">";
		for(StackTraceElement ste:stacks)
		{
			s+= "<div class=\"threadstack\">"+ XML.es(ste.toString()) +"</div>";
		}
		s+="</div>";
		s+= "<div class=\"subtitle\">Locks:</div>";
		s+= "<div class=\"threadinfo\">";
		for(VThreadLockInfo ste:locks)
		{
			s+= "<div class=\"threadlock\">"+ ste +"</div>";
		}
		
		s+= "</div>";
		s+= "<div class=\"subtitle\">Monitor Locks:</div>";
		s+= "<div class=\"threadinfo\">";
		for(VThreadMonitorInfo ste:this.monitors)
		{
			s+= "<div class=\"threadmonitor\">"+ XML.es(ste.toString()) +"</div>";
		}
		s+= "</div>";
		s+="</div>";
		s+= "</div>";
		
		return s;
	}
}
