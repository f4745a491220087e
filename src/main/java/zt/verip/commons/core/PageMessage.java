/*
 * Holds one shared table of message bundles keyed by language code and looks messages up by key,
 * optionally filling placeholders with MessageFormat. The instance is built on the first
 * getInstance call. Classpath bundles for zh-cn and us-en are merged first, then the .properties
 * files in the configured language directory, then those in its alternative subfolder. Later keys
 * therefore overwrite earlier ones for the same language. A null or empty language defaults to
 * zh-cn, and reload swaps in a freshly built instance.
 */
package zt.verip.commons.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.util.IO;

public class PageMessage{

	
	private static PageMessage instance = null;
	/**
	 * Maps a language code to its merged properties; each loader adds into an existing entry
	 * rather than replacing it.
	 */
	private Hashtable<String, Properties> languages = null;
	
	/**
	 * getResources returns every matching resource on the classpath, so several jars can each
	 * contribute keys to one language. A failure for one language is swallowed and does not stop
	 * the other.
	 */
	private void loadJarFixedLangs(){
		
		try{
			Enumeration<URL> us = PageMessage.class.getClassLoader().getResources("veriplangs/lang_zh-cn.properties");
			while(us.hasMoreElements())
				loadURL(us.nextElement(), "zh-cn");
		}catch(Throwable tx){
			
		}
		
		try{
			Enumeration<URL> us = PageMessage.class.getClassLoader().getResources("veriplangs/lang_us-en.properties");
			while(us.hasMoreElements())
				loadURL(us.nextElement(), "us-en");
		}catch(Throwable tx){
			
		}
	}
	
	private PageMessage(){

		// The directory defaults to /WEB-INF/verip/lang beneath app.path, or beneath the current
		// directory when app.path is empty. For example, app.path /srv/app gives
		// /srv/app/WEB-INF/verip/lang.
		String langpath = VeripRuntimeConfig.getInstance().getValue("lang.path");
		if(langpath == null || "".equals(langpath))	langpath = "/WEB-INF/verip/lang";
		String root = VeripRuntimeConfig.getInstance().getValue("app.path");
		if(root == null || "".equals(root)) root = ".";
		
		String path = root + langpath;
		
		languages = new Hashtable<String, Properties>();
		
		try{
			loadJarFixedLangs();
		}catch(Throwable tx){}
		
		File file = new File(path);
		if(file == null || !file.exists() || !file.isDirectory()){
			System.out.println("[VERIP] MESSAGE LOAD ERROR: " + path);
		}else{
			File[] f = file.listFiles(new FileFilter(){
				
				public boolean accept(File pathname) {
					return (pathname.getAbsolutePath().endsWith(".properties"));
				}
				
			});
			
			for(int i = 0; f != null && i < f.length; i++){
				String fileName = f[i].getAbsolutePath();
				try{
					// The language code is the text between the last underscore and the last dot
					// of the file name, lower-cased, so lang_US-EN.properties gives us-en.
					fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar));
					fileName = fileName.substring(fileName.lastIndexOf('_') + 1, fileName.lastIndexOf('.'));
					load(f[i].getPath(), fileName.toLowerCase());
				}catch(Exception e){}
			}
			System.out.println("[VERIP] MESSAGE LOAD SUCCESS!");
		}
		
		// Files in this folder merge only into languages already loaded above; loadAN ignores a
		// language that has no entry yet.
		file = new File(path + "/alternative");
		if(file == null || !file.exists() || !file.isDirectory()){
			
		}else{
			File[] f = file.listFiles(new FileFilter(){
				
				public boolean accept(File pathname) {
					return (pathname.getAbsolutePath().endsWith(".properties"));
				}
				
			});
			
			for(int i = 0; f != null && i < f.length; i++){
				String fileName = f[i].getAbsolutePath();
				try{
					fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar));
					fileName = fileName.substring(fileName.lastIndexOf('_') + 1, fileName.lastIndexOf('.'));
					loadAN(f[i].getPath(), fileName.toLowerCase());
				}catch(Exception e){}
			}
			System.out.println("[VERIP] MESSAGE LOAD SUCCESS(AN)!");
		}
		
		
	}
	
	public static PageMessage getInstance(){
		if(instance == null){
			instance = new PageMessage();
		}
		return instance;
	}
	
	/**
	 * The new instance is fully built before the field is replaced, and the old table is cleared
	 * afterwards, so a caller still holding the old instance finds it empty.
	 */
	public static void reload(){
		try{
			PageMessage old = instance;
			instance = new PageMessage();
			if(old != null){
				old.languages.clear();
				old = null;
			}
		}catch(Throwable tx){}
	}
	
	/**
	 * Returns the raw text with no placeholder substitution, or null when the language has no
	 * bundle or lacks the key.
	 */
	public String getValue(String name, String lang, String charset){
		if(charset == null || "".equals(charset)) charset = "utf-8";
		if(lang == null || "".equals(lang)) lang = "zh-cn";
		Properties prop = languages.get(lang);
		if(prop != null && prop.containsKey(name)){
			String s = null;
			try{
				s = prop.getProperty(name);
			}catch(Exception e){
				s = null;
			}
			return s;
		}else{
			return null;
		}
	}
	
	/**
	 * MessageFormat fills placeholders such as {0} from args, so 'Hello {0}' with args ['world']
	 * gives 'Hello world'. Any formatting exception returns null, not the unformatted text.
	 */
	public String getValue(String name, String[] args, String lang, String charset){
		if(charset == null || "".equals(charset)) charset = "utf-8";
		if(lang == null || "".equals(lang)) lang = "zh-cn";
		Properties prop = languages.get(lang);
		if(prop != null && prop.containsKey(name)){
			String s = null;
			try{
				s = prop.getProperty(name);
				s = MessageFormat.format(s, (Object[]) args);
				return s;
			}catch(Exception e){
				return null;
			}
		}else{
			return null;
		}
	}
	
	public String getValue(String name, String arg, String lang, String charset){
	
		String[] args = new String[]{arg};
		return getValue(name, args, lang, charset);
	}
	
	/**
	 * Collects the keys that start with prefix plus a dot, sorted, so prefix menu matches
	 * menu.open but not menus.open. An empty prefix gives an empty list, and so does a language
	 * with no bundle, because that lookup fails inside the try.
	 */
	public DataList<String> getPropertyKeyList(String prefix, String lang){
		DataList<String> ks = new DataList<String>();
		
		if(lang == null || "".equals(lang)) lang = "zh-cn";

		try{
			if(prefix == null || "".equals(prefix))
				return ks;
			
			prefix = prefix + ".";
			Properties prop = languages.get(lang);
			Enumeration<?> enms = prop.propertyNames();
			while(enms.hasMoreElements()){
				String k = (String) enms.nextElement();
				if(k.startsWith(prefix)){
					ks.add(k);
				}
			}
		}catch(Throwable tx){
			
		}
		
		Collections.sort(ks);
		return ks;
	}
	
	public DataList<VKPair<String, String>> getPropertyValues(String prefix, String lang, String charset){
		
		if(prefix == null || "".equals(prefix.trim())){
			return new DataList<VKPair<String, String>>();
		}
		prefix = prefix.trim();
		if(prefix.endsWith(".")){
			
		}
		DataList<String> ks = getPropertyKeyList(prefix,lang);
		DataList<VKPair<String, String>> vks = new DataList<VKPair<String, String>>();
		if(prefix == null || "".equals(prefix))
			return vks;
		
		int plen = prefix.length();
		
		for(String k : ks){
			try{
				// The key list matched prefix plus a dot, so plen+1 characters are skipped; prefix
				// menu with key menu.open yields the name open.
				String nm = k.substring(plen + 1);
				if(nm == null || "".equals(nm))
					continue;
				
				VKPair<String, String> vk = new VKPair<String, String>(nm, getValue(k,lang,charset));
				vks.add(vk);
			}catch(Throwable tx){}
		}
		
		return vks;
	}
	
	/**
	 * Reads a resource URL fully into memory as UTF-8 text. For a jar URL the path is split at the
	 * last '!' into the jar path and the entry name, and a leading file:/ is stripped. If the jar
	 * cannot be opened, the path is retried with a leading slash, which restores the root that
	 * stripping removed.
	 */
	private static Reader getReader(URL url) throws Throwable{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = null;
		try{
			if(!"jar".equals(url.getProtocol())){
				in = url.openStream();
				IO.copy(in, out);
			}else{
				String path = url.getPath();
				String entry = null;
				if(path.lastIndexOf('!') > 0){
					entry = path.substring(path.lastIndexOf('!') + 1);
					path = path.substring(0, path.lastIndexOf('!'));
				}
				if(path.startsWith("file:/"))
					path = path.substring(6);
				if(entry.startsWith("/"))
					entry = entry.substring(1);
				
				JarFile jar = null;
				try{
					jar = new JarFile(path);
				}catch(Exception ex){
					jar = new JarFile("/" + path);
				}
				try{
					JarEntry je = jar.getJarEntry(entry);
					in = jar.getInputStream(je);
					IO.copy(in, out);
				}catch(Exception trr){
					trr.printStackTrace();
				}finally{
					if(jar != null) jar.close();
				}
			}
		}catch(Throwable tx){
		}finally{
			try{
				if(in != null) in.close();
			}catch(Throwable tx){}
		}
		in = null;
		// Read errors are swallowed, so a failed read yields a reader over whatever bytes were
		// copied, possibly none.
		return new StringReader(out.toString("utf-8"));
	}

	private static Reader getReader(File file) throws Throwable{
		return new StringReader(IO.read(file));
	}

	/**
	 * Merges one classpath bundle into the table; on a read or parse error it prints the message
	 * and leaves the table unchanged.
	 */
	private void loadURL(URL url, String lang){
		Properties prop = new Properties();
		
		Reader is = null;
		try{
			is = getReader(url);
			prop.load(is);
			try{
				is.close();
			}catch(Throwable tx){}
			if(GlobalContext.getInstance().isDebug()){
				System.out.println("[LANGUAGE] lang = '" + lang + "', From: " + url);
			}
			
			if(languages.containsKey(lang)){
				Properties pk = languages.get(lang);
				pk.putAll(prop);
			}else{
				languages.put(lang, prop);
			}
		}catch (Throwable e){
			System.out.println("LocalMessage Load Error: " + e.getMessage());
		}
	}

	/**
	 * Does the same as loadURL but reads from a file path.
	 */
	private void load(String fileName, String lang){

		Properties prop = new Properties();
		try{
			prop.load(getReader(new File(fileName)));
			if(GlobalContext.getInstance().isDebug()){
				System.out.println("[LANGUAGE] lang = '" + lang + "', From: " + fileName);
			}
			
			if(languages.containsKey(lang)){
				Properties pk = languages.get(lang);
				pk.putAll(prop);
			}else{
				languages.put(lang, prop);
			}
		}catch (Throwable e){
			System.out.println("PageMessage Load Error: " + e.getMessage());
		}
	}
	
	private void loadAN(String fileName, String lang){
	
		Properties prop = new Properties();
		try{
			prop.load(getReader(new File(fileName)));

			if(GlobalContext.getInstance().isDebug()){
				System.out.println("[LANGUAGE] lang = '" + lang + "' From: " + fileName);
			}
			
			// Keys from the alternative file overwrite those already merged for this language.
			if(languages.containsKey(lang)){
				Properties p = languages.get(lang);
				p.putAll(prop);
				languages.remove(lang);
				languages.put(lang, p);
			}
			
		}catch (Throwable e){
			e.printStackTrace();
			System.out.println("PageMessage Load Error: " + e.getMessage());
		}
	}
	
}
