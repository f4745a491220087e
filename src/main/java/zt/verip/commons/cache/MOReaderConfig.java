/*
 * Per-name settings that decide whether a cache evicts and when; MOCacheFactory reads lrc, and
 * LRCDataMap reads the limits on each put.
 */
package zt.verip.commons.cache;

import java.io.Serializable;

import zt.verip.commons.annotation.MOReader;

public class MOReaderConfig implements Serializable{

	private String key;
	private boolean lrc;
	/**
	 * Idle time in ms after which an entry's rate is -1.
	 */
	private long maxinmem = 3600 * 1000;
	private long maxcount = -1;// max cache count; when <=0 maxdefaultcount applies, otherwise the lrc engine runs when cache count>=maxcount
	private long maxdefaultcount = 5000;//when maxcount<=0;
	/**
	 * Compared against the rate scaled by 1024, so 10 means about one visit per 102 seconds.
	 */
	private long vpsmin = 10;//clear the least need visit per second
	public MOReaderConfig(String key) {
		this.key = key;
		this.lrc = false;
	}
	public MOReaderConfig(String key, boolean lrc) {
		this.key = key;
		this.lrc = lrc;
	}
	/**
	 * Copies every setting from the annotation.
	 */
	public MOReaderConfig(MOReader mor) {
		this.key = mor.name();
		this.lrc = mor.LRC();
		this.maxinmem = mor.maxinmem();
		this.vpsmin = mor.vpsmin();
		this.maxcount = mor.maxcount();
		this.maxdefaultcount = mor.maxdefaultcount();
	}

	public String getKey() {
		return key;
	}

	public boolean isLrc() {
		return lrc;
	}

	public long getMaxinmem() {
		return maxinmem;
	}

	public void setMaxinmem(long maxinmem) {
		this.maxinmem = maxinmem;
	}

	public long getVpsmin() {
		return vpsmin;
	}

	public void setVpsmin(long vpsmin) {
		this.vpsmin = vpsmin;
	}

	public long getMaxcount() {
		return maxcount;
	}

	public void setMaxcount(long maxcount) {
		this.maxcount = maxcount;
	}

	public long getMaxdefaultcount() {
		return maxdefaultcount;
	}

	public void setMaxdefaultcount(long maxdefaultcount) {
		this.maxdefaultcount = maxdefaultcount;
	}
}
