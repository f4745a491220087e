/*
 * Holds the application's runtime properties as one shared instance loaded from the classpath
 * resource /verip-runtime.properties. getInstance creates it on first use, and reload swaps in a
 * new instance that reads the resource again. getValue re-decodes values with the charset named by
 * the charset property. setValue can write the whole set back to the resource's file path.
 */
package zt.verip.commons.core;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Properties;

public class VeripRuntimeConfig {
	private Properties prop = null;
	private static VeripRuntimeConfig instance = null;
	private String charset = null;
	/**
	 * Static and overwritten by every load, so getPath returns the location found by the most
	 * recent load.
	 */
	private static String configPath = null;

	public static synchronized void reload() {
		instance = new VeripRuntimeConfig();
	}

	private VeripRuntimeConfig() {
		load();
		
	};

	public static synchronized VeripRuntimeConfig getInstance() {
		if (instance == null) {
			instance = new VeripRuntimeConfig();
		}
		return instance;
	}

	public String getValue(String name) {
		if (prop.containsKey(name)) {
			String s = null;
			try {
				// Properties.load reads bytes as ISO-8859-1, so taking those bytes back and
				// decoding them with charset restores multi-byte text: a UTF-8 é read as two
				// Latin-1 chars comes back as é.
				if (charset != null && !"".equals(charset)) {
					s = new String(prop.getProperty(name).getBytes(
							"ISO-8859-1"), charset);
				} else {
					s = prop.getProperty(name);
				}
			} catch (Exception e) {
				s = null;
			}
			return s;
		} else
			return (null);
	}

	public String getPath() {
		return this.configPath;
	}

	/**
	 * Replaces any existing entry. With save true, the full set is stored to configPath; if that
	 * write fails, the error is ignored and the change stays only in memory.
	 */
	public synchronized void setValue(String name, String value, boolean save) {
		if (prop.containsKey(name)) {
			prop.remove(name);
		}
		prop.put(name, value);
		if (save)
			try {
				OutputStream out = new FileOutputStream(this.configPath);
				try {
					prop.store(out, "OMS-Config Saved Auto-matic.");
				} finally {
					out.close();
				}
			} catch (Exception e) {
			}
	}

	public void setValue(String name, String value) {
		setValue(name, value, false);
	}

	public String getValue(String name, String[] args) {
		if (prop.containsKey(name)) {
			String s = null;
			try {
				if (charset != null && !"".equals(charset)) {
					s = new String(prop.getProperty(name).getBytes(
							"ISO-8859-1"), charset);
				} else {
					s = prop.getProperty(name);
				}
				// Fills numbered placeholders from args, so "{0} of {1}" with ["3","5"] gives "3
				// of 5"; a bad pattern returns null.
				s = MessageFormat.format(s, (Object[]) args);
				return s;
			} catch (Exception e) {
				return null;
			}
		} else
			return (null);
	}

	private void load() {
		// Each new instance starts with a null prop, so it loads once.
		if (prop != null)
			return;
		// prop is set before reading, so a missing resource leaves it empty rather than null, and
		// every lookup then returns null.
		prop = new Properties();
		try {
			InputStream is = VeripRuntimeConfig.class.getResourceAsStream("/verip-runtime.properties");
			prop.load(is);
			is.close();
			charset = prop.getProperty("charset");
			URL u = VeripRuntimeConfig.class.getResource("/verip-runtime.properties");
			// The file part of the resource URL; setValue writes to this path.
			configPath = u.getFile();
			System.out
					.println("[VERIP] Load Verip StartRuntimeConfig: verip-runtime.properties");
		} catch (Exception e) {
			System.out.println("[ERROR] Load Verip StartRuntimeConfig ERROR: "
					+ e.getMessage());
			try {
				System.out.println("[ERROR] Fail To Load " + VeripRuntimeConfig.class.getResource("/")
						+ "verip-runtime.properties, Not Found!!");
			} catch (Exception re) {
				
			}
		}
	}
	public static void main (String[] args) {
		

	}
}
