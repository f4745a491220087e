/*
 * Tracks total application run time across restarts, in an AES-encrypted, Base64-encoded file
 * holding the first-start time, accumulated milliseconds and save time. The singleton loads the
 * file when it is created, and falls back to now and zero on any read, decrypt or parse error.
 * write() is throttled to one save per five minutes, adds the gap since the previous save and
 * rewrites the file. getCur() gives first start plus used time.
 */
package zt.verip.commons.license;

import java.io.File;
import java.util.Date;

import zt.verip.commons.codec.AES128CFB;
import zt.verip.commons.codec.Base64;
import zt.verip.commons.codec.Cipher;
import zt.verip.commons.codec.MD5;
import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.util.IO;

public final class RuntimeUsed {

	private static RuntimeUsed instance = null;

	public static RuntimeUsed getInstance() {

		synchronized (RuntimeUsed.class) {
			if (instance == null) {
				instance = new RuntimeUsed();
			}
		}

		return instance;

	}

	private long usedms = 0; // 毫秒
	private long firstdate = System.currentTimeMillis();
	private long lastsave = 0;

	static final long INTV = 1000 * 60 * 5;

	private RuntimeUsed() {

		try {

			String s = IO.readToString(new File(getPath()), "utf-8");
			s = decode(s);
			
			String[] sdata = s.trim().split(",");

			// Only the first two fields are read; the stored save time is ignored on load.
			firstdate = Long.parseLong(sdata[0].trim());
			usedms = Long.parseLong(sdata[1].trim());

		} catch (Exception ex) {

			this.firstdate = System.currentTimeMillis();
			this.usedms = 0;

		}

	}

	private String getPath() {
		return VeripRuntimeConfig.getInstance().getValue("app.path") + "/WEB-INF/verip/appruntimes.dat";
	}

	public synchronized void write() {

		long now = System.currentTimeMillis();

		long dt = now - lastsave;

		if (dt >= INTV) {

			// lastsave is 0 until this process first saves, so the first write records the file
			// without adding time. Later writes add the full gap: saves at 10:00 and 10:05 add
			// 300000 ms.
			if (lastsave > 1000) {
				usedms += dt;
			}

			String s = firstdate + "," + usedms + "," + now;

			try {
				
				s = encode(s);
				IO.saveString(getPath(), s, "utf-8");
				lastsave = now;

			} catch (Exception ex) {
			}

		}

	}

	public long getCur() {
		return firstdate + usedms;
	}
	
	private byte[] key = MD5.md5("zhetaoveripapp").getBytes();
	private byte[] iv = MD5.md5("zhetaoveripapp_begin").getBytes();
	private String decode(String data) {

		String s = data;

		try {

			Cipher c = new AES128CFB();

			// key iv, 1: 解密

			c.init(1, key, iv);

			// If decryption fails, the raw input is returned unchanged for the constructor to
			// parse.
			byte[] dd = Base64.decode(data);
			byte[] out = c.doFinal(dd, 0, dd.length);

			s = new String(out);
			
		} catch (Exception ex) {}

		return s;

	}

	private String encode(String data) throws Exception {

		String s = data;

		try {

			Cipher c = new AES128CFB();

			// key iv, 0: 加密
			
			c.init(0, key, iv);

			
			byte[] dd = data.getBytes();
			byte[] out = c.doFinal(dd, 0, dd.length);
			
			s = Base64.encode(out);
			
		} catch (Exception ex) {
			
			throw ex;
		
		}

		return s;
		
	}

	public long getUsedms() {
		return usedms;
	}

	public long getFirstdate() {
		return firstdate;
	}

	public long getLastsave() {
		return lastsave;
	}

	public Date getStartDate() {
		return new Date(firstdate);
	}

	public Date getLastDate() {
		return new Date(lastsave);
	}

	/**
	 * These four getters split usedms into days, hours, minutes and seconds; 90061000 ms gives 1
	 * day, 1 hour, 1 minute, 1 second.
	 */
	public long getDays() {
		return usedms / 1000 / 60 / 60 / 24;
	}

	public long getHours() {
		return (usedms % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
	}

	public long getMinutes() {
		return ((usedms % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);
	}

	public long getSeconds() {
		return (usedms % (1000 * 60)) / 1000;
	}

}
