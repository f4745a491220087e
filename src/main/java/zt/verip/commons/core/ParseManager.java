/*
 * Decides which classes and jar files are to be parsed. The rules come from every
 * oms-parse-librarys.properties resource on the classpath, plus any file or stream passed to
 * addProperties. Each source gives comma-separated jar names, packages, class names and regular
 * expressions. All sources accumulate into shared sets, and nothing is ever removed.
 * isNeedParseClass checks the exact class name first, then its package, then each pattern.
 */
package zt.verip.commons.core;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zt.verip.commons.GlobalContext;

public final class ParseManager{
	
	static ParseManager instance = null;
	
	/**
	 * A missing file is reported only in debug mode and adds no rules.
	 */
	public void addProperties(String path){
		try{
			addProperties(new FileInputStream(path));
		}catch(Exception e){
			if(GlobalContext.getInstance().isDebug()){
				System.out.println("[WARNING] " + "File Not Found: " + path);
			}
		}
	}
	
	/**
	 * Items in each list are trimmed and blank items are dropped. The stream is closed in the
	 * finally block, even when loading fails.
	 */
	public void addProperties(InputStream in) {
		try{
			Properties prop = new Properties();
			prop.load(in);
			String jar = prop.getProperty("oms-parse-jar-name");
			String match = prop.getProperty("oms-parse-pattern");
			String pack = prop.getProperty("oms-parse-packages");
			String classes = prop.getProperty("oms-parse-classes");
			if(jar != null){
				String[] ss = jar.split(",");
				for(String s : ss){
					if(s != null && !"".equals(s.trim()))
					parseJars.add(s.trim());
				}
			}
			if(pack != null){
				String[] ss = pack.split(",");
				for(String s : ss){
					if(s != null && !"".equals(s.trim()))
					parsePackages.add(s.trim());
				}
			}
			if(classes != null){
				String[] ss = classes.split(",");
				for(String s : ss){
					if(s != null && !"".equals(s.trim()))
					parseClasses.add(s.trim());
				}
			}
			
			if(match != null){
				String[] ss = match.split(",");
				for(String s : ss){
					// A pattern that does not compile is skipped.
					if(s != null && !"".equals(s.trim()))
					try{
						Pattern p = Pattern.compile(s.trim());
						parseMatchs.add(p);
					}catch(Exception tr){
						if(GlobalContext.getInstance().isDebug()){
							tr.printStackTrace();
						}
					}
				}
			}
		}catch(Exception ex){
			if(GlobalContext.getInstance().isDebug()){
				ex.printStackTrace();
			}
		}finally{
			try{
				if(in != null)
					in.close();
			}catch(Exception tr){}
		}
	}

	private HashSet<String> parsePackages = new HashSet<String>();
	private HashSet<String> parseClasses = new HashSet<String>();
	private HashSet<String> parseJars = new HashSet<String>();

	/**
	 * Patterns are kept in insertion order, and the first one that matches ends the search in
	 * isNeedParseClass.
	 */
	private List<Pattern> parseMatchs = new ArrayList<Pattern>();
	
	private ParseManager(){
		try{
			// For a jar URL this splits the path at the last '!' into the jar file and the entry,
			// strips file:/, and retries the jar path with a leading slash if the first open
			// fails.
			Enumeration<URL> urls = getClass().getClassLoader().getResources("oms-parse-librarys.properties");
			while(urls.hasMoreElements()){
				URL u = urls.nextElement();
				if(GlobalContext.getInstance().isDebug()){
					System.out.println("[DEBUG] OMS FINDER PARSE CONFIG:" + u);
				}
				try{
					if(!"jar".equals(u.getProtocol())){
						addProperties(u.openStream());
					}else{
						String path = u.getPath();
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
							
							addProperties(jar.getInputStream(je));
						}catch(Exception trr){
							trr.printStackTrace();
						}finally{
							if(jar != null) jar.close();
						}
					}
					
				}catch(Exception ex){
					ex.printStackTrace();
					if(GlobalContext.getInstance().isDebug()){
						ex.printStackTrace();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static ParseManager getInstance(){
		if(instance == null){
			instance = new ParseManager();
		}
		return instance;
	}
	
	/**
	 * Package matching is exact: for a.b.C the package is a.b, so a rule for package a does not
	 * cover it. A name with no dot, or with its only dot first, has no package. Patterns use find,
	 * so an unanchored pattern matches anywhere in the name.
	 */
	public boolean isNeedParseClass(String clzName){
		if(clzName == null || "".equals(clzName)){
			return false;
		}
		String pack = null;
		if(clzName.lastIndexOf('.') > 0)
			pack = clzName.substring(0, clzName.lastIndexOf('.'));
		boolean b = parseClasses.contains(clzName);
		if(b){
			return b;
		}
		
		if(pack != null)
			b = parsePackages.contains(pack);
		
		if(b) return b;
		
		for(Pattern p : parseMatchs){
			Matcher m = p.matcher(clzName);
			if(m.find()){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Uses an exact, case-sensitive match against the trimmed names listed under
	 * oms-parse-jar-name.
	 */
	public boolean isNeedParseJar(String jarname){
		if(parseJars.contains(jarname))
			return true;
		else
			return false;
	}
	
}
