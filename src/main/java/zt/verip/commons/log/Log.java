/*
 * Static logging facade. Every public method formats or extracts a message and passes it to
 * log_raw with a level tag and an optional app id. log_raw writes to a daily file under logs/, to
 * standard output, or to both, depending on type. The formatting wrappers swallow their errors,
 * while the Throwable overloads call log_raw directly.
 */
package zt.verip.commons.log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import zt.verip.commons.util.DTM;

/**
 * 日志, 先写文件再写SYSTEMOUT
 **/

public class Log {

	public static void logapp(String appid,String msg, Object... args) {
		try{msg = String.format(msg, args);log_raw("INFO",appid,msg,null);}catch(Throwable tx) {}
	}
	
	public static void log(String s,Object... args) {
		try{
			s = String.format(s, args);
			log_raw("INFO","",s,null);
		}catch(Throwable tx) {}
	}
	
	public static void debug(String s,Object... args) {
		try{
			s = String.format(s, args);
			log_raw("DEBUG","",s,null);
		}catch(Throwable tx) {}
	}
	
	public static void debugapp(String appid,String s,Object... args) {
		try{
			s = String.format(s, args);
			log_raw("DEBUG",appid,s,null);
		}catch(Throwable tx) {}
	}
	
	public static void error(String s,Object... args) {
		try{
			s = String.format(s, args);
			log_raw("ERROR","",s,null);
		}catch(Throwable tx) {}
	}
	
	public static void logobj(Object tx) {
		try{log_raw("INFO","",tx.toString(),null);}catch(Throwable txx) {}
	}
	
	public static void logobjapp(String appid,Object tx) {
		try{log_raw("INFO",appid,tx.toString(),null);}catch(Throwable txx) {}
	}
	
	public static void log(Throwable tx) {
		log_raw("INFO","",tx.getMessage(),tx);
	}
	
	public static void error(Throwable tx) {
		log_raw("ERROR","",tx.getMessage(),tx);
	}
	
	public static void errorapp(String appid,Throwable tx) {
		log_raw("ERROR",appid,tx.getMessage(),tx);
	}
	
	public static void logapp(String appid,Throwable tx) {
		log_raw("INFO",appid,tx.getMessage(),tx);
	}
	
	//-------------------------------------
	private static PrintWriter pw = null;
	private static String lastname = null;
	/**
	 * Selects the outputs: 0 is file only, 1 is standard output only, 2 is both; any other value
	 * writes nowhere.
	 */
	public static int type=2; // 0:file;1:system;2:both
	private static File base = new File( "logs/");
	/**
	 * Synchronized so that lines from concurrent callers do not interleave and only one thread at
	 * a time swaps the shared writer.
	 */
	private synchronized static void log_raw(String lid,String app,String s,Throwable tw) {
		
		if(type==0 || type==2) {
			
			try{
				if(!base.exists() || !base.isDirectory())
					base.mkdirs();
			}catch(Throwable tx){}
			
			try {
				
				// The writer is opened lazily in append mode. lastname records the date the writer
				// belongs to, so the file rolls over when the formatted date changes.
				if( pw == null ) {
					
					String name = DTM.dateFormat("veriplog-yyyy-hmm-hdd.log");
					pw = new PrintWriter( new BufferedOutputStream(new FileOutputStream("logs/" + name,true)) );
					lastname = DTM.dateFormat("yyyy-hmm-hdd");
					
				}else {

					String name = DTM.dateFormat("yyyy-hmm-hdd");
					if( !name.equals(lastname) ) {
						
						pw.close();
						pw = new PrintWriter( new BufferedOutputStream(new FileOutputStream("logs/" + DTM.dateFormat("veriplog-yyyy-hmm-hdd.log"),true)) );
						lastname = name;

					}
					
				}
				
				pw.println("["+lid+"] " + DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS - ") + app + " - " + s);
				if( tw != null )
					tw.printStackTrace(pw);
				
				// Flushed after every line because the writer is buffered; otherwise buffered
				// lines could be lost if the process stops.
				pw.flush();
				
			}catch(Throwable tx) {}
			
		}
		
		if(type==1 || type==2) {
			try {
				
				System.out.println("["+lid+"] " + DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS - ") + app + " - " + s);
				if( tw != null )
					tw.printStackTrace(System.out);
				
			}catch(Throwable tx) {}
		}
		
		
	}
	
}
