/*
 * Static entry point that turns system start/stop, file-deletion, log and setting requests into
 * Event objects and hands them to EventCenter.fire. Each request is an Event carrying a type
 * string from the constants below plus key/value data, so its effect depends entirely on the
 * listeners registered for that type. Every public method here except the executor accessors
 * catches and drops any Throwable, so callers never see a failure. The exception is saveSysConfig
 * and saveSystemConfig, which write straight into configuration objects instead of firing events.
 * A single shared executor reference is also held here for other code to set and read.
 */
package zt.verip.commons;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import zt.verip.commons.config.PropertiesNode;
import zt.verip.commons.config.SystemConfig;
import zt.verip.commons.core.ConfigManager;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;
import zt.verip.commons.thread.VeripBackedExecutor;

public final class Verip 
{
	  //#################运行信息#############//
	  public final static  String VERSION = "2.0.0.20160516";
	  public final static  String VER_MAJOR= "2.0";//大版本
	  public final static  String VER_JONER= "0";//中版本
	  public final static  String VER_UPDATE= "20160516";//小版本
	  public final static  String VER_NAME= "verip";//版本名称
	  
	  /**
	   * Event type strings that listeners match on. ZT.EID repeats the values of VERIP_START,
	   * VERIP_STOP and VERIP_WEB_SINGLE_FILE_UPLOAD, so events fired with either copy have the
	   * same type.
	   */
	  public final static String         VERIP_SETTING_CREATE = "verip_setting_create";
	  public final static String            FILE_DELETE_REQUEST = "file_delete_request_event";
	  public final static String                     VERIP_START ="verip_system_started";
	  public final static String                      VERIP_STOP ="verip_system_stoped";
	  public final static String      VERIP_WEB_SINGLE_FILE_UPLOAD = "verip_web_onsingle_file_upload";
	  public final static String                        LOG_REQUEST = "log_operation_request_event";//日志类型
		 public static void fireStart()
		  {
			  try
			  {
				 // The event carries no data, only its type.
				 Event e=new Event();
				 e.setEventType(VERIP_START);
				 EventCenter.fire(e); 
			  }catch(Throwable tx){}
		  }
		  
		  public static void fireStop()
		  {
			  try
			  {
				 Event e=new Event();
				 e.setEventType(VERIP_STOP);
				 EventCenter.fire(e); 
			  }catch(Throwable tx){}
		  }
	  public static void fireDeleteFileRequest(String uid,String path,String module,String desc)
	  {
		  try
		  {
			 // Null arguments are stored as they are; the meaning of the four keys is left to
			 // listeners of FILE_DELETE_REQUEST.
			 Event e=new Event(); 
			 e.putData("uid", uid);
			 e.putData("path", path);
			 e.putData("module", module);
			 e.putData("desc", desc);
			 e.setEventType(FILE_DELETE_REQUEST);
			 EventCenter.fire(e); 
		  }catch(Throwable tx){}
	  }
	  public static void fireLog(String uid,String ip,String url,String desc)
	  {
		  try
		  {
			 // Builds the same LOG_REQUEST shape that log and logmsg produce through
			 // ZT.sendMessageEx, with a real uid and ip instead of empty strings.
			 Event e=new Event(); 
			 e.putData("uid", uid);
			 e.putData("url", url);
			 e.putData("ip", ip);
			 e.putData("desc", desc);
			 e.setEventType(LOG_REQUEST);
			 EventCenter.fire(e);
		  }catch(Throwable tx){}
	  }
	  /**
	   * Stays null until setExecutor is called; getExecutor returns whatever was last set, null
	   * included.
	   */
	  private static VeripBackedExecutor executor=null;
	  public static void setExecutor(VeripBackedExecutor pexecutor)
	  {
		  executor=pexecutor;
	  }
	  public static VeripBackedExecutor getExecutor()
	  {
		  return executor;
	  }
	  public static void log(String op,String...args)
	  {
		  try
		  {
			 // args[0] becomes the remark and args[1] the url; further arguments are ignored. For
			 // example, log("save","ok") sends desc "save:ok" with url "", and uid and ip are
			 // always empty.
			 String remark="";
			 String url="";
			 if(args!=null && args.length>=1) remark=args[0];
			 if(args!=null && args.length>=2) url=args[1];
			 
			 // The eight arguments form four key/value pairs, so ZT.sendMessageEx's even-length
			 // check passes.
			 ZT.sendMessageEx(LOG_REQUEST, "uid","","ip","","desc",op+":"+remark,"url",url);
		  }catch(Throwable e){}
	  }
	  
	  public static void logmsg(String op,String...args)
	  {
		  try
		  {
			 // Same body as log, so both produce identical events.
			 String remark="";
			 String url="";
			 if(args!=null && args.length>=1) remark=args[0];
			 if(args!=null && args.length>=2) url=args[1];
			 ZT.sendMessageEx(LOG_REQUEST, "uid","","ip","","desc",op+":"+remark,"url",url);
		  }catch(Throwable e){}
	  }
	  public static String printExceptionToString(Throwable t)
	  {
		  try
		  {
			  // The stack trace is rendered into an in-memory buffer and decoded with the platform
			  // default charset. A null t throws inside the try, so the method returns null.
			  ByteArrayOutputStream byo=new ByteArrayOutputStream();
			  PrintStream ps=new PrintStream(byo);
			  t.printStackTrace(ps);
			  return byo.toString();
		  }catch(Exception e)
		  {return null;}
	  }
	  
	  public static void saveSysConfig(String key, String value)
	  {
		  try
		  {
			  // Writes directly into the config manager's system config; no event is fired.
			  ConfigManager.getInstance().getSysconfig().set(key, value);
		  }catch(Throwable tx){}
	  }
	  
	  //存储配置
	  public static void saveSettingConfig( String key, String value )
	  {
		  try
		  {
				// Storing the key/value pair is left to whatever listens for VERIP_SETTING_CREATE.
				Event e=new Event(VERIP_SETTING_CREATE);
				e.putData("key", key);
				e.putData("value" , value);
				
				EventCenter.fire(e);
		  }catch(Throwable tx){}
	  }
	  
	  //存储系统信息
	  public static void saveSystemConfig(String key, String value)
	  {
		  try
		  {
			  // The key serves as both the property name and its display name.
			  PropertiesNode pn = new PropertiesNode();
			  pn.setName(key);
			  pn.setPropValue(value);
			  pn.setShowName(key); 
			  SystemConfig.getInstance().addOrUpdateProperty(pn);
		  }catch(Throwable tx){}
	  }
}
