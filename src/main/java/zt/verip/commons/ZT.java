/*
 * Static helpers used across the library. They join arrays into strings, including quote-escaped
 * lists for SQL IN clauses, and parse strings leniently into numbers or dates with fallback
 * defaults. Messaging helpers build an Event from a type and key/value data and fire it through
 * EventCenter for mail, alerts, instant messages, cache clearing and logging. Reflection helpers
 * read bean properties through get-prefixed getters or fill a new bean from a map. Most helpers
 * swallow exceptions, while sendMessage and sendMessageEx return the fired Event. Several log
 * helpers delegate to Verip.
 */
package zt.verip.commons;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import zt.verip.commons.api.APIManager;
import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.cache.MOCache;
import zt.verip.commons.cache.MOCacheFactory;
import zt.verip.commons.config.SystemConfig;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.StringHelper;

public final class ZT
{
	 /**
	  * Event type ids; the first three equal Verip.VERIP_START, VERIP_STOP and
	  * VERIP_WEB_SINGLE_FILE_UPLOAD.
	  */
	 public static final class EID
	 {
		 public final static String	VERIP_SYS_START                   = "verip_system_started";
		    public final static String	VERIP_SYS_STOP                    = "verip_system_stoped";
		    public final static String	VERIP_WEB_SINGLE_FILE_UPLOAD      = "verip_web_onsingle_file_upload";           
		    public final static String	VERIP_UPLOAD_EVENT_TYPE           = "zhetao_rad_leader_uploaded_event";      //RAD
		    public final static String	VERIP_UPLOAD_EVENT_TYPE_BEGIN     = "zhetao_rad_leader_upload_begin_event";
		    public final static String	VERIP_UPLOAD_EVENT_TYPE_SINGLE_DEFAULT = "zhetao_upload_singledefault_event";

	 }
	public static String join(Object[] ar,String sp)
	 {
		 // A null or empty array gives "". Elements are converted by string concatenation, so a
		 // null element appears as "null"; for example, {1,2,3} with "-" gives "1-2-3".
		 String s="";
		 if(ar!=null && ar.length>0)
		 {
			 s=ar[0]+""; 
			 for(int i=1;i<ar.length;i++)
			 {
				 s+=sp+ar[i]+"";
			 }
		 }
		 return s;
	 }
	//用于 in(v1,v2....vn) 的情况, 生成 'v1','v2'...'vn'
	 public static String join(Object[] ar,String sp,String qt,boolean esc)
	 {
		 // A null qt means no quoting. When esc is set, each element passes through rp first, so
		 // {"a","O'B"} with ",", "'", true gives 'a','O''B'.
		 String s="";
		 String qtf=qt==null?"":qt;
		 if(ar!=null && ar.length>0)
		 {
			 s=qtf+(esc?rp(ar[0]+""):ar[0])+qtf; 
			 for(int i=1;i<ar.length;i++)
			 {
				 s+=sp+qtf+(esc?rp(ar[i]+""):ar[i])+qtf;
			 }
		 }
		 return s;
	 }
	 public static String join(Object[] ar,String sp,String qt)
	 {
		 return join(ar,sp,qt,false);
	 }
	 
	 public static String joinForSQLUse(Object[] ar)
	 {
		 // Quotes with single quotes and doubles embedded quotes, producing a comma list ready for
		 // an IN clause.
		 return join(ar,",","'",true);
	 }
	 
	 public static String join(Object[] ar)
	 {
		 return join(ar,",");
	 }
	 
	 public static long[] s2la(String[] ar)
	 {
		 // A null or empty input yields a zero-length array, never null. Unlike the lenient parse
		 // methods, any unparsable element throws NumberFormatException; the same holds for the
		 // int, double and float variants below.
		 long[] ret=null;
		 if(ar!=null && ar.length>0)
		 {
			 ret=new long[ar.length];
			 for(int i=0;i<ar.length;i++)
			 {
				 ret[i]=Long.parseLong(ar[i]);
			 }
		 }
		 else ret=new long[0];
		 return ret; 
	 }
	 
	 public static int[] s2ia(String[] ar)
	 {
		 int[] ret=null;
		 if(ar!=null && ar.length>0)
		 {
			 ret=new int[ar.length];
			 for(int i=0;i<ar.length;i++)
			 {
				 ret[i]=Integer.parseInt(ar[i]);
			 }
		 }
		 else ret=new int[0];
		 return ret; 
	 }
	 
	 public static double[] s2da(String[] ar)
	 {
		 double[] ret=null;
		 if(ar!=null && ar.length>0)
		 {
			 ret=new double[ar.length];
			 for(int i=0;i<ar.length;i++)
			 {
				 ret[i]=Double.parseDouble(ar[i]);
			 }
		 }
		 else ret=new double[0];
		 return ret; 
	 }
	 
	 public static float[] s2fa(String[] ar)
	 {
		 float[] ret=null;
		 if(ar!=null && ar.length>0)
		 {
			 ret=new float[ar.length];
			 for(int i=0;i<ar.length;i++)
			 {
				 ret[i]=Float.parseFloat(ar[i]);
			 }
		 }
		 else ret=new float[0];
		 return ret; 
	 }
	 
	 public static String rp(String s)
	 {
		 // Doubles every single quote, for example O'B becomes O''B; null stays null.
		 if(s==null) return null;
		 return StringHelper.$replace(s,"'","''");
	 }
	 
	 //容错转换
		public static short parseShort(String s,short def)
		{
			// Parses through Double.valueOf, so "12.9" gives 12 and out-of-range values wrap:
			// 70000 becomes 4464. Null or unparsable input returns def.
			short r=def;
			try{
				r=Double.valueOf(s).shortValue();
			}catch(Exception ex){}
			return r;
		}
		
		public static short parseShort(String s)
		{
			return parseShort(s,(short)0);	
		}
		
		public static int parseInt(String s,int def)
		{
			int r=def;
			try{
				// Fractions truncate toward zero ("-3.7" gives -3) and exponent forms work ("1e3"
				// gives 1000). Values beyond int range saturate at Integer.MAX_VALUE or MIN_VALUE,
				// per Java's double-to-int conversion.
				r=Double.valueOf(s).intValue();
			}catch(Exception ex){}
			return r;
		}
		public static int parseInt(String s)
		{ 
			return parseInt(s,0);
		}
		public static BigInteger parseBigInt(String s)
		{
			return parseBigInt(s, BigInteger.ZERO);
		}
		public static BigInteger parseBigInt(String s, BigInteger def)
		{
			BigInteger r = def;
			try
			{
				// Accepts integers only, so "12.5" falls back to def.
				r = new BigInteger(s);
			}
			catch ( Exception ex )
			{
			}
			return r;
		}
		public static BigDecimal parseBigDec( String s )
		{
			return parseBigDec(s, BigDecimal.ZERO);
		}
		public static BigDecimal parseBigDec(String s, BigDecimal def)
		{
			BigDecimal r = def;
			try
			{
				r = new BigDecimal(s);
			}
			catch ( Exception ex )
			{
			}
			return r;
		}
		public static long parseLong(String s,long def)
		{
			long r=def;
			try{
				// Also parses through a double, so "12.9" gives 12.
				r=Double.valueOf(s).longValue();
			}catch(Exception ex){}
			return r;
		}
		
		public static long parseLong(String s)
		{
			return parseLong(s,0);	
		}
		
		public static double parseDouble(String s,double def)
		{
			double r=def;
			try{
				r=Double.parseDouble(s);
			}catch(Exception ex){}
			return r;
		}
		public static double parseDouble(String s)
		{
			return parseDouble(s,0d);	
		}

		public static float parseFloat(String s,float def)
		{
			float r=def;
			try{
				// Parsed as a double and then narrowed to float.
				r=Double.valueOf(s).floatValue();
			}catch(Exception ex){}
			return r;
		}
		public static float parseFloat(String s)
		{
			return parseFloat(s,0f);	
		}
		
		public static Date parseDate(String s,Date def)
		{
			Date d=def;
			try
			{
				// DTM returning null and DTM throwing both yield def.
				d=DTM.string2Date(s);
				if(d==null) return def;
			}catch(Throwable tx){return def;}
			return d;
		}
		
		public static Date parseDate(String s)
		{
			return parseDate(s,null);
		}
		
		public static Date parseDateNow(String s)
		{
			Date d=parseDate(s, null);
			if(d==null)
			{
				// An unparsable or null string falls back to the current time.
				d=new Date();
			}
			return d;
		}
		
		public static <T> T exec(String apiname,Object... args) 
		{
			// The result is cast to whatever T the caller assigns it to, so a wrong type surfaces
			// as a ClassCastException at the call site.
			return APIManager.exec(apiname, args); 
		} 
		public static Object execute(String apiname,Object... args)
		{
			return APIManager.execute(apiname, args); 
		}
		public static Event sendMessage(String id,Map<String,Object> datas)
		{
				// Each map entry is copied into the event; a null map fires an event with no data.
				// The same Event is returned after firing.
				Event  e=new Event(id);
				if(datas!=null)
				{
					Set<String> keys=datas.keySet();
					for(String key:keys)
					{
						e.putData(key,datas.get(key));
					}
				}
				EventCenter.fire(e);
				return e;
		}
		public static Event sendMessageEx(String id,Object... args)
		{
			// args are key/value pairs, such as ("a",1,"b",2). An odd count or a null id throws
			// IllegalArgumentException before anything is fired.
			if(id==null || (args!=null && args.length%2!=0))
			{
				throw new IllegalArgumentException(id+"/ARGSLength:"+args.length);
			}
			
				Event  e=new Event(id);
				if(args!=null)
				for(int i=0;i<args.length;i+=2)
				{
					try
					{
						// A pair that fails, such as one with a null key, is skipped and the
						// remaining pairs are still added.
						String key=args[i].toString();
						Object o=args[i+1];
						e.putData(key,o);
					}catch(Exception ex){}
				}
				EventCenter.fire(e);
				return e;
		}
		public static void sendmail(String tox,String subject,String body,String userName)
		{
			sendmail(tox, subject, body, userName , "");
		}
		public static void sendmail(String tox,String subject,String body,String userName , String remark)
		{
			try
			{
				Event  e=new Event("sendsmail");
				e.putData("mail_subject", subject);
				e.putData("mail_body", body);
				e.putData("mail_sendway", "1");
				// ASCII and full-width commas and semicolons, CR and LF all become commas. A null
				// tox throws here, is caught, and no mail event is fired.
				String ssto=tox;
				ssto=ssto.replace(';', ',');
				ssto=StringHelper.$replace(ssto, "，", ",");
				ssto=StringHelper.$replace(ssto, "；", ",");
				ssto=StringHelper.$replace(ssto, "\r\n", ",");
				ssto=StringHelper.$replace(ssto, "\r", ",");
				ssto=StringHelper.$replace(ssto, "\n", ",");
				String[] to=ssto.split(",");
				String fto=null;
				int cc=0;
				for(String s:to)
				{
					if(s!=null)s=s.trim();
					if(s!=null && s.indexOf("@")>0)
					{
						if(fto==null) fto=s;
						else
						{
							cc++;
							e.putData("mail_to_"+cc, s);
						}
					}
				}
				// ext_to_count counts only the extra recipients numbered from 1; mail_to stays
				// null when no address qualifies.
				e.putData("ext_to_count",cc+"");
				e.putData("mail_to", fto);
				e.putData("userName", userName);
				e.putData("remark", remark==null?"":remark);
				e.putData("mail_userName", userName);
				EventCenter.fire(e);
			}catch(Exception ex){}
		}
		
		/**
		 * 发送OA消息
		 * @param title
		 * @param content
		 * @param userName
		 */
		public static void sendAlert(String title,String content,String userName)
		{
			// Email, mobile, url and remark are passed as null; only remark is turned into "" by
			// the overload.
			sendAlert(title, content, userName, null, null,null, null);
		}
		public static void sendAlert(String title,String content,String userName,String email,String mobile,String url , String remark)
		{
			try
			{
				Event  e=new Event("oaalert");
				e.putData("title", title);
				e.putData("content", content);
				e.putData("email", email);
				e.putData("mobile", mobile);
				e.putData("url", url);
				e.putData("userName", userName);
				e.putData("remark", remark==null?"":remark);
				e.putData("mail_userName", userName);
				EventCenter.fire(e);
			}catch(Exception ex){}
		}
		
		public static void sendEIM(String touser,String message)
		{
			sendEIM(touser, message, 0);
		}
		public static void sendEIM(String touser,String message,int type)
		{
			try
			{
				Event  e=new Event("sendeimmessage");
				e.putData("user", touser);
				e.putData("message", message);
				// type is stored boxed as an Integer; the two-argument overload sends 0.
				e.putData("type", type);
				EventCenter.fire(e);
			}catch(Exception ex){}
		}
		
		public static <T> T map(Map<String,Object> datas,Class<T> c)
		{
			T o=null;
			try
			{
				// Needs an accessible no-arg constructor; if creation fails, null is returned. A
				// null map throws after creation, so the empty new instance is returned.
				o=c.newInstance();
				Set<String> ps=datas.keySet();
				for(String n:ps)
				{
					try
					{
						// A property that cannot be set is skipped and the rest continue.
						BeanHelper.setProperty(o, n, datas.get(n));
					}catch(Throwable ex){}
				}
			}catch(Throwable ex){}
			return o;
		}
		
		public static MOCache getCache(String key)
		{
		       return  MOCacheFactory.getInstance().getCache(key);
		}
		public static void clearMOCache(String name)
		{
			try
			{
				// Clearing happens in whichever listener handles mocacheclear, not here.
				Event  e=new Event("mocacheclear");
				e.putData("cache", name); 
				EventCenter.fire(e);
			}catch(Exception ex){}
		}
		public static void clearMOCacheObject(String name,String key)
		{
			try
			{
				Event  e=new Event("mocacheobjectdelete");
				e.putData("cache", name);
				e.putData("key", key);
				EventCenter.fire(e);
			}catch(Exception ex){}
		}

		

		/**
		 * The 62-character alphabet used by getRandomString.
		 */
		public static final String chars="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		
		public static String getsetname(String prop)
		{
			// Uppercases only the first character, so "userName" becomes "UserName". An empty
			// string throws StringIndexOutOfBoundsException.
			return prop.substring(0, 1).toUpperCase()+prop.substring(1);
	    }
		
		public static void log(String op,String...args)
		{
			Verip.log(op, args);
		}
		public static void logmsg(String op,String...args)
		{
			Verip.logmsg(op, args);
		}
		public static String printExceptionToString(Throwable t)
		{
			return Verip.printExceptionToString(t);
		}
		public static String SC(String key)
		{
			return SystemConfig.getInstance().getPropertyValue(key);
		}
		public static String get(String key)
		{
			return VeripRuntimeConfig.getInstance().getValue(key);
		}
		
		public static String msg(String key)
		{
			return Msg.format(key);
		}
		
		public static String fmtDate(Calendar o,String nfmt)
		{
			// A null or blank nfmt keeps this default pattern. Appending "" means a null result
			// from DTM is returned as "null".
			String fmt="yyyy-hmm-hdd HHH:HMM:HSS";
			if(nfmt!=null && !"".equals(nfmt.trim())) fmt=nfmt;
			String s=DTM.dateFormat(fmt, o)+"";
			return s;
		}
		
		public static String fmtDate(Cal o,String nfmt)
		{
			return fmtDate(o.getCalendar(), nfmt);
		}
		
		public static String fmtDate(Date o,String nfmt)
		{
			String fmt="yyyy-hmm-hdd HHH:HMM:HSS";
			if(nfmt!=null && !"".equals(nfmt.trim())) fmt=nfmt;
			String s=DTM.dateFormat(fmt, o)+"";
			return s;
		}
		public static String fmtNumber(Number o,String nfmt)
		{
			// Null gives null and a blank pattern gives toString(). s is replaced only after
			// formatting succeeds, so a bad pattern also falls back to toString(); 3.14159 with
			// "0.00" gives "3.14".
			if(o==null) return null;
			String s=o.toString();
			try
			{
				if(nfmt!=null && !"".equals(nfmt.trim()))
				{
					s=new DecimalFormat(nfmt).format(o.doubleValue());
				}
			}catch(Throwable tx)
			{
				;
			}
			return s;
		}
		
	    public static String jsonES(String s)
	    {
	    	String b=s;
	    	try
	    	{
	    	// Backslashes are escaped first so the backslashes added by the later steps are not
	    	// doubled again; a"b becomes a\"b.
	    	b=StringHelper.$replace(b,"\\","\\\\");
	    	b=StringHelper.$replace(b, "\"", "\\\"");
	    	b=StringHelper.$replace(b, "\r", "\\r");
	    	b=StringHelper.$replace(b, "\n", "\\n");
	    	}catch(Throwable tx){}
	    	return b;
	    }
	    
	    
	    public static void logsys(String op,String...args)
		{
		  try
		  {
			 String remark="";
			 String url="";
			 if(args!=null && args.length>=1) remark=args[0];
			 if(args!=null && args.length>=2) url=args[1];
			 // Same remark and url handling as Verip.log, but tagged type "runlogs" and sent
			 // without a uid key.
			 sendMessageEx(Verip.LOG_REQUEST, "type","runlogs","ip","","desc",op+":"+remark,"url",url);
		  }catch(Throwable e){}
		} 
	    
	    public static void loga(Object data)
	    {
	    	try
			{
				 String remark=null;
				 Throwable tx=null;
				 // A Throwable goes under "errors" with desc null; any other object goes under
				 // desc via toString(). Null data sends both keys as null.
				 if(data!=null)
				 {
					 if(data instanceof Throwable)
					 {
						 tx=(Throwable) data;
					 }else
					 {
						 remark=data.toString();
					 }
				 }
				 sendMessageEx(Verip.LOG_REQUEST, "type","runlogs","desc",remark,"errors",tx);
			}catch(Throwable e){}
	    }
	    
	    public static void loga(String op,Object data)
	    {
	    	try
			{
				 String remark=null;
				 Throwable tx=null;
				 if(data!=null)
				 {
					 if(data instanceof Throwable)
					 {
						 tx=(Throwable) data;
					 }else
					 {
						 remark=data.toString();
					 }
				 }
				 // Same as the single-argument loga with an extra op key.
				 sendMessageEx(Verip.LOG_REQUEST, "type","runlogs","op",op,"desc",remark,"errors",tx);
			}catch(Throwable e){}
	    }
	    
	    
	    public static String getPKString(Object o)
	    {
	    	return getPKString(o,",");
	    }
	    public static String getPKString(Object o,String sep)
	    {
	    	try
	    	{
	    		Class<?> c=o.getClass();
	    		// Reads a public static String PK_FIELDS, a comma list of property names, from the
	    		// object's class. A missing or non-String field, or a null o, makes the method
	    		// return "".
	    		String pk=(String) c.getField("PK_FIELDS").get(c);
	    		return getFieldString(o, pk, sep);
	    	}catch(Exception ex){return "";}
	    }
	    public static String getFieldString(Object o,String fields,String sep)
	    {
		      return getFieldList(o, fields).join(sep);
	    }
	    public static DataList<Object> getFieldList(Object o,String fields)
	    {
	    	DataList<Object> ret=new DataList<Object>();
	    	try
	    	{
	    		Class<?> c=o.getClass();
	    		
				// Names are not trimmed, so "id, name" looks for "get name" and fails there.
				// Values come from get-prefixed public no-arg getters in list order; "id,name"
				// yields [getId(), getName()].
				String[] pkss=fields.split(",");
				for(int i=0;i<pkss.length;i++)
				{
					Method mg=c.getMethod("get"+getsetname(pkss[i]));
					Object pkv=mg.invoke(o);
					ret.add(pkv);
				}
			}catch(Exception ex){}
	    	return ret;
	    }
	    
	    public static String getRandomString(int w)
		{
			String dt="";
			for(int i=0;i<w;i++)
			{
			   // Each character uses index (int)(10000*random) mod 62; a w of zero or less returns
			   // "".
			   int idx=((int)(10000*Math.random()))%chars.length();
			   dt+=chars.charAt(idx);
			}
			return dt;
		}
	    

}
