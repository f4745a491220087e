package zt.verip.commons;

import java.net.URLEncoder;

/**
 * URL操作类
 */
public final class URLUtil {


	/**
	 * 未编码的内容支持生成真正编码的参数，编码是utf-8
	 * 
	 * @param prefix
	 *            String
	 * @param name
	 *            String
	 * @param data
	 *            Object
	 * @return String
	 */
	public static String appendutf8(String prefix, String name, Object data) {
		return append(prefix, name, data, "utf-8");
	}

	/**
	 * 未编码的内容支持生成真正编码的参数，编码是ISO-8859-1
	 * 
	 * @param prefix
	 *            String
	 * @param name
	 *            String
	 * @param data
	 *            Object
	 * @return String
	 */
	public static String append(String prefix, String name, Object data) {
		// Plain append encodes with ISO-8859-1, while appendutf8 uses utf-8.
		return append(prefix, name, data, "ISO-8859-1");
	}
	public static String append(String prefix, String name, Object data,String enc) {
		String s = prefix;
		try {
			// A null data becomes an empty value, giving "name=".
			if (data == null) {
				data = "";
			}
			if(enc==null||"".equals(enc)){
				enc="ISO-8859-1";
			}
			// Without a '?', this adds "?name=value". Otherwise it adds "&" unless the prefix ends
			// with '?'. For example, ("a?x=1","y","b c") gives "a?x=1&y=b+c". Any failure returns
			// what was built before the encode call.
			if (prefix.indexOf('?') < 0) {
				s += "?";
				s += name + "=" + URLEncoder.encode(data.toString(), enc);
			} else {
				if (!s.endsWith("?")) {
					s += "&";
				}
				s += name + "=" + URLEncoder.encode(data.toString(), enc);
			}
		} catch (Throwable tx) {
		}
		return s;
	}
	/**
	 * 编码是utf-8
	 * @param baseurl String
	 * @param ps Object[]
	 * @return String
	 */
	public static String getUrl(String baseurl,Object... ps){
		return getUrlEncoding(baseurl,"utf-8",ps);
	}
	/**
	 * 多次取参组装成url
	 * @param baseurl String
	 * @param enc String
	 * @param ps Object[]
	 * @return String
	 */
	public static String getUrlEncoding(String baseurl,String enc,Object... ps) {
		String u = baseurl;
		if(enc==null||"".equals(enc)){
			enc="iso-8859-1";
		}
		// Arguments are name,value pairs. An empty or odd-length list returns baseurl unchanged.
		// Otherwise '?' is added even if no pair is written.
		if (ps != null && ps.length > 0 && ps.length%2 == 0) {
			if (u.indexOf('?') < 0) {	
				u += "?";
			}		
			for (int i = 0; i < ps.length; i+=2) {
			try{	
				Object name = ps[i];
				Object value = ps[i + 1];				
				// A name starting with '#' is appended as is and ends the URL. Its value and any
				// later pairs are dropped.
				if (name!=null&&name.toString().startsWith("#")) {
					u += name;
					return u;
				}else{
					if (name != null && value!=null) {
						if (!u.endsWith("?")) {
							u += "&";
						}
						u += name + "=" + URLEncoder.encode(value.toString(), enc);
					}else if(u!=null){
						if (!u.endsWith("?")) {
							u += "&";
						}
						u += name + "=";
					}					
				}
			}catch(Throwable tx){}
						
			}
		}
		return u;

	}
	
}
