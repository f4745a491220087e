/*
 * Cache that keeps each value in an LRCData and, once the entry count reaches a limit, drops
 * entries whose visit rate is below vpsmin. The map gives lookup by key, and the list holds the
 * same entries so they can be sorted for eviction. Both change together under lock. Misses are
 * loaded through the reader and stored by put, which also runs the eviction check.
 */
package zt.verip.commons.cache;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class LRCDataMap extends MOCache implements Serializable{
	private static final long serialVersionUID = -5488216636827209802L;
	private Map<String, LRCData> datas = Collections.synchronizedMap(new HashMap<String,LRCData>());
	private LinkedList<LRCData> lists = new LinkedList<LRCData>();
	private Object lock=new Object[0];// an empty array serializes, a plain Object does not
	public LRCDataMap(String key){
		super(key);
	}
	public LRCDataMap(String key,MOCacheReader r){
		super(key,r);
	}
	public LRCDataMap(String key,MOCacheReader reader,MOReaderConfig r){
		super(key,reader, r);
	}
	@Override
	public boolean hasObject(String key) {
		 return datas.containsKey(key);
	}
	@Override
	public Object findObject(String okey) {
		LRCData d=get(okey);
		return d!=null?d.data:null;
	}
	@Override
	public void addObject(String key, Object o) {
		put(key,o);		
	}
	@Override
	public void deleteObject(String key) {
		synchronized(lock){
			LRCData d=this.datas.remove(key);
			this.lists.remove(d);
		}
		
	}
	@Override
	public void clearObjects() {
		synchronized(lock){
			this.datas.clear();
			this.lists.clear();
		}
		
	}
	@Override
	public <T> T getObject(String okey) {
		// Checked again under lock so that threads missing the same key call the reader only once;
		// reader failures and null results store nothing, so a later call tries again.
		if(!datas.containsKey(okey)){
			synchronized(lock){
				if(!datas.containsKey(okey)){
					try{
						// Fetches the reader and config from the factory if none were given.
						getReader();
						if(reader!=null){
							try{
								Object o=reader.read(okey);
								if(o!=null){
									this.put(okey, o);
								}
							}catch(Exception ex){}
						}
					}catch(Exception ex){}
				}
			}
		}
		// get counts a visit, so a freshly loaded entry has two visits: one from put and one here.
		LRCData d=get(okey);
		if(d!=null){
			return (T)d.data;
		}else{
			return null;
		}
	}
	@Override
	public int getSize() {
		return this.datas.size();
	}
	private LRCData get(String key){
		LRCData d=null;
		synchronized(lock){
			d=datas.get(key);
			if(d!=null) d.visit();
		}
		return d;
	}
	private void put(String key,Object data){
		synchronized(lock){
			LRCData d=new LRCData(key,data);
			if(config!=null)
				d.setMaxinmem(config.getMaxinmem());
			// The first visit gives a new entry a rate of 1024, so it survives the eviction that
			// follows.
			d.visit();
			LRCData old=datas.put(key, d);
			if(old!=null) lists.remove(old);
			lists.add(d);
			try{
				long maxcount=config!=null?config.getMaxcount():-1;
				long mdcount=config!=null?config.getMaxdefaultcount():5000;
				if(mdcount<10) mdcount=10;
				// With maxcount 20 this runs once there are 20 entries; without a maxcount the
				// limit is more than maxdefaultcount, 5000 with no config, and never less than 10.
				if((lists.size()>=maxcount && maxcount>0) || (maxcount<=0 && lists.size()>mdcount)){
					Collections.sort(lists);
					int idx=lists.size()-1;
					long vpsmin=0;
					if(config!=null){
						vpsmin=config.getVpsmin();
					}
					// Walks from the tail, slowest first, and stops at the first entry at or above
					// vpsmin; for example, one visit 30 s ago rates 1024 / 30 = 34, which is below
					// vpsmin 60, so that entry is dropped.
					for(;idx>=0;idx--){
						LRCData vd=lists.get(idx);
						if(vd.getVisitPerSec()>=vpsmin) break;
						else{
							lists.remove(idx);
							datas.remove(vd.getKey());
						}
					}
				}
			}catch(Throwable tx){}
		}
	}
}
