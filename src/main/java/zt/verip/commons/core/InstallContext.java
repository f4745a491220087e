/*
 * Process-wide singleton that queues app installers whose saved status is 0 and runs them under a
 * shared lock. Progress goes to per-key status files under app.path/WEB-INF/verip/installs.
 * executeInstall opens an append-mode log, runs each pending installer and saves its status, then
 * sets the global status to 2 and closes the log. log writes only while that log is open.
 */
package zt.verip.commons.core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

import zt.verip.commons.VeripContext;
import zt.verip.commons.ZT;
import zt.verip.commons.annotation.InstallConfigs;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.IO;

public class InstallContext
{
	private static Object inslock = new Object();
	private static volatile InstallContext instance = null;
	/**
	 * Double-checked creation: instance is volatile, so a thread that sees it non-null also sees a
	 * constructed object. The constructor loads the saved global status.
	 */
	public static InstallContext getContext()
	{
		try
		{
			if(instance == null) synchronized(inslock) 
			{
				if(instance == null)
				{
					instance = new InstallContext();
				}
			}
		}
		catch(Throwable tx)
		{}
		return instance;
	}
	private DataList<IAppInstall> installs = new DataList<IAppInstall>();
	private InstallContext()
	{
		status = readStatus("installglobal"); 
	}
	private PrintWriter pw = null;
	private void finish()
	{
		try{ pw.flush(); }catch(Throwable tx){}
		try{ pw.close(); }catch(Throwable tx){}
	}
	private Object loglock = new Object();
	private void saveStatus(String key, int st)
	{
		try
		{
			File dir = new File(ZT.get("app.path") + "/WEB-INF/verip/installs");
			if(!dir.exists() || !dir.isDirectory())
				dir.mkdirs();
			File file = new File(dir, "installstatus_" + key + ".dat");
			IO.saveString(file, st+"", "utf-8");
		}
		catch(Throwable tx)
		{}
	}
	/**
	 * A missing directory, an unreadable file or a parse failure all read as 0, meaning not yet
	 * run.
	 */
	private int readStatus(String key)
	{
		try
		{
			File dir = new File(ZT.get("app.path") + "/WEB-INF/verip/installs");
			if(!dir.exists() || !dir.isDirectory())
				return 0;
			File file = new File(dir, "installstatus_" + key + ".dat");
			return ZT.parseInt(IO.readToString(file, "utf-8"));
		}
		catch(Throwable tx)
		{
			return 0;
		}
	}
	// add install
	public void addInstall(Class<? extends IAppInstall> insc,
			InstallConfigs ic)
	{
		try
		{
			synchronized(inslock)
			{
				IAppInstall ia = insc.newInstance();
				ia.setConfigs(ic);
				ia.setStatus(readStatus(ia.getKey()));
				// Installers already recorded as run are skipped, and queuing a pending one resets
				// the global status to 0.
				if(ia.getStatus() == 0)
				{
					installs.add(ia);
					status = 0;
				}
			}
		}
		catch(Throwable tx)
		{}
	}
	// get install list
	public DataList<IAppInstall> getInstalls()
	{
		// Adding to or removing from the returned list leaves the queue unchanged.
		DataList<IAppInstall> ins = new DataList<IAppInstall>();
		ins.addAll(installs);
		return ins;
	}
	private File logfile = null;
	private void initInstall() throws Throwable
	{
		File dir = new File(ZT.get("app.path") + "/WEB-INF/verip/logs");
		if(!dir.exists() || !dir.isDirectory())
			dir.mkdirs();
		logfile = new File(dir, "veripinstall.log");
		// setup file
		Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logfile, true), "utf-8"));
		pw = new PrintWriter(w, false);
		
	}
	// 0, 1, 2: 未执行|执行中|执行完毕
	private int status = 0;
	// do install, for once
	public void executeInstall(VeripContext ctx)
	{
		synchronized(inslock)
		{
			// Status 1 is saved before any work, so a run that stops midway leaves 1 on disk.
			status = 1;
			saveStatus("installglobal", status);
			try
			{
				initInstall();
				// 执行每一个安装
				for(IAppInstall ia : installs)
				{
					if(ia.getStatus() == 0)
					{
						ia.executeInstall(ctx, this);
						saveStatus(ia.getKey(), ia.getStatus());
					}
				}
			}
			catch(Throwable tx)
			{
				log(tx);
			}
			// Status 2 is saved even when an install threw; the error goes to the install log.
			status = 2;
			saveStatus("installglobal", status);
			finish();
		}
	}
	public void log(Object o)
	{
		// loglock keeps lines from interleaving; any write error is ignored, including one before
		// initInstall has created pw.
		synchronized(loglock)
		{
			try
			{
				String date = DTM.dateFormat("[yyyy-hmm-hdd HHH:HMM:HSS] "); 
				String s = "";
				if(o instanceof Throwable)
				{
					s = ZT.printExceptionToString((Throwable)o);
				}
				else
				{
					s = o.toString();
				}
				pw.write(date); pw.write(s); pw.write("\r\n"); pw.flush();
			}
			catch(Throwable tx)
			{}
		}
	}
	public File getLogfile()
	{
		return logfile;
	}
	public int getStatus()
	{
		return status;
	}
}
