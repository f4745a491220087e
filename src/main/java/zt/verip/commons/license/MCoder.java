/*
 * Supplies a per-installation code kept in a file under the app path. The first call reads the
 * file, or creates it with a random key if it is absent, and caches the result in a static field.
 */
package zt.verip.commons.license;

import java.io.File;

import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.util.IO;

/**
 * 机器码的读取与生成
 */
final class MCoder {
	
	//-----------------------
	static String mcode = null;
	static String getMCode() {

		if( mcode == null ) {

			synchronized(MCoder.class)
			{

				if( mcode == null) {
					
					int retry = 5;
					// Up to five attempts; if every one throws, mcode stays null and null is
					// returned.
					while(retry -- > 0 ) {
						
						try {

							mcode = MCoder.read();
							break;

						}catch(Exception ex) {}

					}

				}else {
					return mcode;
				}

			}

		}

		return mcode;

	}
	
	static String read() throws Exception{
	
		File f = new File(MCoder.path());
		if( f.exists() && f.isFile()) {
			
			String s = IO.readToString(f, "utf-8");
			return s.trim();
			
		}else {
			
			// Result shape is KEY-VERIP- followed by four random numbers of 5, 4, 6 and 3 digits,
			// separated by dashes.
			String s = "KEY-VERIP-" + getRnd(10000,99999);
			s += ("-" + getRnd(1000,9999));
			s += ("-" + getRnd(100000,999999));
			s += ("-" + getRnd(100,999));
			
			IO.saveString(f, s, "utf-8");
			return s;
			
		}
		
	}
	
	static String getRnd(long m,long n) {
		// The result lies in [m, n) because Math.random() is below 1, so n never appears; m=100,
		// n=999 gives 100 to 998.
		long k = (long)(m + ((n-m)*Math.random()));
		return k + "";
	}
	
	static String path() {
		return VeripRuntimeConfig.getInstance().getValue("app.path") + "/WEB-INF/verip/mcode";
	}

}
