/*
 * Collects the classes to scan, from class directories, jar files or addClass, and the annotation
 * parsers to run over them. parseAll runs each parser, in getParsers' sorted order, across every
 * collected class. Both collections live in a lazily created singleton shared by all callers.
 */
package zt.verip.commons.parsers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import zt.verip.commons.core.IAnnotationParser;
import zt.verip.commons.core.ParseManager;
import zt.verip.commons.util.SH;

public class NeedParseClassList {

	private List<Class<?>> clzs = new ArrayList<Class<?>>();

	private static NeedParseClassList instance = null;


	static FileFilter ff = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory() || pathname.getName().endsWith(".class")) {
					return true;
				}
				return false;
			}
	};

	private HashMap<String, IAnnotationParser> parsers = new HashMap<String, IAnnotationParser>();

	public synchronized Collection<IAnnotationParser> getParsers() {
		Collection<IAnnotationParser> vs = parsers.values();
		List<IAnnotationParser> lst = new ArrayList<IAnnotationParser>();
		lst.addAll(vs);
		// Sorts a copy by the parsers' own Comparable ordering; the HashMap itself keeps no order.
		Collections.sort(lst);
		return lst;
	}



	public List<Class<?>> getClasses() {
		return clzs;
	}

	synchronized void add(IAnnotationParser r) {
		// The key joins the id with the class name; a later parser with the same key is ignored,
		// so the first one wins.
		String key = r.getId() + "__" + r.getClass().getName();
		key = SH.$replace(key, ".", "_");
		if (parsers.containsKey(key)) {
			return;
		}
		parsers.put(key, r);
	}

	public static NeedParseClassList getInstance() {
		if (instance == null) {
			instance = new NeedParseClassList();
		}
		return instance;
	}

	public  void parseAll() {
		try {
			// getParsers takes a snapshot, so parsers added during this pass, for example by
			// ParserParser, are not run until parseAll is called again.
			Collection<IAnnotationParser> ps = getParsers();
			for (IAnnotationParser i : ps) {
				parse(i);
			}
		} catch(Exception ex) {

		}
	}

	public  void parse(IAnnotationParser parser) {
		try {
			// An exception from the parser ends its loop over the remaining classes; parseAll then
			// moves on to the next parser.
			for (Class<?> c : clzs) {
				parser.parse(c);
			}
		} catch(Exception ex) {

		}
	}

	public void addClass(Class<?> c) {
		if (c != null) {
			// Nulls are dropped, but the same class added twice is kept twice and parsed twice.
			clzs.add(c);
		}
	}
	// 递归加载文件夹里和子文件夹里的 class文件
	public  void addDir(File file, String prePath) {
		try {
			if (file.isDirectory()) {
				File[] files = file.listFiles(ff);
				for (File f : files) {
					addDir(f, prePath);
				}
			} else {
				String name = file.getPath();
				// With prePath /app/classes, the file /app/classes/a/b/C.class becomes
				// /a/b/C.class, then .a.b.C.class, loses the leading dot, and ends as class name
				// a.b.C.
				name = name.substring(prePath.length());
				name = name.replaceAll("\\/", ".").replaceAll("\\\\", ".");
				if (name.indexOf('.') == 0) {
					name = name.substring(1);
				}
				name = name.substring(0, name.lastIndexOf(".class"));
				addClass(Class.forName(name));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void addDirAllClass(String baseClassPath) {
		// 查找baseClassPath下所有文件夹中的class文件并加入列表
		File cpath = new File(baseClassPath);
		if (cpath.exists() && cpath.isDirectory()) {
			addDir(cpath, baseClassPath);
		}
	}

	// 加载目录下所有jar包中的类
	public void addAllJar(File file) {
		File[] jars = new File[0];
		if (file.exists() && file.isDirectory()) {
			jars = file.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					return pathname.getName().toLowerCase().endsWith(".jar");
				}

			});
		}
		for (File j : jars) {
			addJar(j);
		}
	}


	public void addJar(File file) {
		try {
			JarFile jf = null;
			try {
				jf = new JarFile(file);
			} catch(Exception e) {

			}

			// If the ParseManager accepts the jar's name, every class in it is loaded; otherwise
			// each class name is checked on its own.
			boolean allowjar = ParseManager.getInstance().isNeedParseJar(file.getName());
			Enumeration<JarEntry> e = jf.entries();
			while( e.hasMoreElements() ) { //遍历得到jar文件中的所有元素

				JarEntry je = e.nextElement();
				if( je.isDirectory() || !je.getName().endsWith(".class")){
					continue;
				}
				// 依次加载每一个元素
				try {
					String cn = je.getName();
					// An entry a/b/C.class becomes a.b.C; an entry that fails to load is printed
					// and the loop goes on.
					cn = cn.replaceAll("\\/", ".").replaceAll("\\\\", ".");
					String c = cn.substring(0, cn.lastIndexOf(".class"));

					if (allowjar || ParseManager.getInstance().isNeedParseClass(c)) {
						addClass(Class.forName(c));
					}
				} catch(Throwable re) {
					re.printStackTrace();
				}
			}
			jf.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
