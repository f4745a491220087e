/*
 * Wraps one cached value with its key, creation time, last-visit time and visit count, and turns
 * these into a visit rate that LRCDataMap sorts and evicts by. The main method is a runnable demo
 * that sets up an LRC cache named test through MOCacheFactory and hits it from two threads.
 */
package zt.verip.commons.cache;

import java.io.Serializable;

public class LRCData implements Serializable,Comparable<LRCData> {

	public static void main(String args[]) throws Exception{
		MOCacheFactory f=MOCacheFactory.getInstance();
		MOReaderConfig mc=new MOReaderConfig("test",true);
		mc.setMaxcount(20);
		mc.setVpsmin(60);
		f.addReaderConfig("test", mc);
		f.addReader("test", new MOCacheReader(){
			@Override
			public Object read(String key) {
				return "data-"+key;
			}
		});
		
		final MOCache c=f.getCache("test");
		// This thread asks for a new key every 200 ms, so with maxcount 20 the cache keeps filling
		// and eviction runs often.
		new Thread(new Runnable(){
			@Override
			public void run() {
				int cc=10;
				while(true){
					String okey="KEY-"+(cc++);
					c.getObject(okey);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		new Thread(new Runnable(){
			@Override
			public void run() {
				while(true){
					// Math.random() is below 1, so id runs from 10 to 109 and these keys get
					// visited again and again.
					int id=(int)(10+100*Math.random());
					String okey="KEY-"+(id);
					c.getObject(okey);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		Thread.sleep(1000000000);
	}
	
	
	private static final long serialVersionUID = -8508557980594653712L;
	private String key;
	private long last = System.currentTimeMillis();
	private long create = System.currentTimeMillis();
	public LRCData(){}
	protected Object data;
	private  long vcount = 0 ;
	/**
	 * Idle time in ms after which getVisitPerSec reports -1; put overrides it from the config when
	 * there is one.
	 */
	private long maxinmem=3600*1000;//1 hour
	protected void visit(){
		last = System.currentTimeMillis();
		vcount++;
	}
	public LRCData(String key,Object data){
		this.key = key;
		this.data = data;
	}
	@Override
	public int compareTo(LRCData o) {
		// The reversed subtraction sorts the highest rate first, so the least visited entries end
		// up at the tail of the list.
		return o.getVisitPerSec() - getVisitPerSec();
	}
	public Object getData(){
		return data;
	}
	public void setData(Object data){
		this.data = data;			
	}
	public String getKey(){
		return key;
	}
	public long getLast(){
		return last;
	}
	public String toString(){
		return "[LRCDATA] " + this.create + "/" + last + "/" + vcount + "/" + "VPS:" + this.getVisitPerSec()+" [DATA] "+(data!=null?data.toString():"null")+"\r\n";
	}
	public long getVcount(){
		return vcount;
	}
	public int getVisitPerSec(){
		long now = System.currentTimeMillis();
		// An entry idle longer than maxinmem gets -1, which is below any vpsmin of zero or more.
		if (now - last > maxinmem) {
			return -1;
		}
		// Age in whole seconds, at least 1, so a fresh entry divides by 1.
		long dt = (now - create) / 1000;
		if (dt < 1)
			dt = 1;
		long v =vcount;
		// The rate is scaled by 1024 to keep precision in integer math: 5 visits over 10 s gives
		// 5120 / 10 = 512.
		v=v<<10;
		v/=dt;
		return (int) (v);
	}
	public long getCreate() {
		return create;
	}
	public long getMaxinmem() {
		return maxinmem;
	}
	public void setMaxinmem(long maxinmem) {
		this.maxinmem = maxinmem;
	}
}
