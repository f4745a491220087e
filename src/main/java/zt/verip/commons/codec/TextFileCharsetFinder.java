/*
 * Turns a detection by BytesEncodingFinderByWeight on a file path, byte array or URL into a
 * charset name. Each overload makes a new detector and returns null when it reports OTHER,
 * otherwise the javaname entry at the returned index.
 */
package zt.verip.commons.codec;

import java.io.File;
import java.net.URL;

public final class TextFileCharsetFinder {
	
	public static String getCharset(String filePath) {
		try {
			BytesEncodingFinderByWeight detector = new BytesEncodingFinderByWeight();
			int code = detector.detectEncoding(new File(filePath));
			if (code == BytesEncodingFinderByWeight.OTHER) {
				return null;
			} else {
				String fileCode = BytesEncodingFinderByWeight.javaname[code];
				return fileCode;
			}
		} catch (Throwable tx) {
			return null;
		}
	}
	
	public static String getCharset(byte[] bytes) {
		try {
			BytesEncodingFinderByWeight detector = new BytesEncodingFinderByWeight();
			int code = detector.detectEncoding(bytes);
			if (code == BytesEncodingFinderByWeight.OTHER) {
				return null;
			} else {
				String fileCode = BytesEncodingFinderByWeight.javaname[code];
				return fileCode;
			}
		} catch (Throwable tx) {
			return null;
		}
	}
	
	public static String getCharset(URL url) {
		try {
			BytesEncodingFinderByWeight detector = new BytesEncodingFinderByWeight();
			int code = detector.detectEncoding(url);
			if (code == BytesEncodingFinderByWeight.OTHER) {
				return null;
			} else {
				String fileCode = BytesEncodingFinderByWeight.javaname[code];
				return fileCode;
			}
		} catch (Throwable tx) {
			return null;
		}
	}
}
