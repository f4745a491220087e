/*
 * Creates a new application module from a template zip. It checks the module name against the
 * reserved system module names, unpacks the template into SAVEPATH/NAME, replaces placeholder
 * tokens in build, config and Java files with the name or with derived absolute paths, renames the
 * template Java sources and their folder, and writes the workspace path into .classpath. The steps
 * must run in that order, since every rewrite works on files that only exist after unzipping. The
 * static javafileencoder is shared state: it is set from the fourth argument, or filled with the
 * default charset on the first genJavaFile call.
 */
package zt.verip.commons.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

import zt.verip.commons.util.IO;
import zt.verip.commons.util.StringHelper;

public class VeripProject{

	/**
	 * Reserved module names, filled from sys; keys equal values and the map is only used for
	 * containsKey.
	 */
	static HashMap<String, String>	fixed	= new HashMap<>();

	static String	sys	= "core,app,user,sumoa,index,xmluser,ztsmail,template,zsuser";

	static {
		String[] fxs = sys.split(",");
		for(String s:fxs) {
			fixed.put(s, s);
		}
	}

	/**
	 * Charset for the rewritten Java files; it stays null until a fourth argument is given or
	 * genJavaFile fills it.
	 */
	static String	javafileencoder	= null;

	/**
	 * args: APPNAME SAVEPATH TEMPLATE JAVAFILEENCODER
	 */
	public static void main(String[] args) throws Exception {

		if(args.length<1) {
			System.out.println("Usage: zt.verip.commons.zip.VeripProject APPNAME SAVEPATH TEMPLATE JAVAFILEENCODER");
			return;
		}

		String name = args[0].trim();
		if(name==null||"".equals(name)) {
			System.out.println("App name can not null or empty(应用模块名称不可为空)!");
			return;
		}

		// The lookup is case-sensitive, so "core" is refused but "Core" passes.
		if(fixed.containsKey(name)) {
			System.out.println("应用模块名称不可以为VERIP系统模块名称. 系统模块列表: "+sys);
			return;
		}

		String sp = ".";
		String tzip = "verip_template.zip";

		// Optional arguments are read only when the count is exactly two, three or four; any other
		// count keeps the defaults "." and verip_template.zip.
		if(args.length==2)
			sp = args[1];

		if(args.length==3) {
			sp = args[1];
			tzip = args[2];
		}

		if(args.length==4) {
			sp = args[1];
			tzip = args[2];
			javafileencoder = args[3];
		}

		System.out.println("ARGS: "+args.length);
		System.out.println("NAME: "+name);
		System.out.println("PATH: "+sp);
		System.out.println("TZIP: "+tzip);
		System.out.println("JENC: "+javafileencoder);

		File save = new File(sp);
		// The module goes in a subfolder of SAVEPATH named after the module, e.g. sp "." and name
		// "crm" give ./crm.
		save = new File(save, name);

		// Only an existing directory stops the run; mkdirs then also creates any missing parents
		// of SAVEPATH.
		if(save.exists()&&save.isDirectory()) {
			System.out.println("应用模块名称不可以为当前模块重复! "+save);
			return;
		}

		save.mkdirs();

		// By default the template path is resolved against the working directory. unzip prints its
		// own errors and does not throw, so the later steps still run on whatever was extracted.
		FileInputStream template = new FileInputStream(tzip);
		unzip(template, save);
		template.close();

		modConfigs(save, name);

		createClassPath(new File(sp), save);

	}

	private static void modConfigs(File save, String name) {
		// rp replaces every occurrence and silently skips files the template does not contain.
		rp(new File(save, "build/build.xml"), "YOUR_APP_NAME_HERE", name);
		rp(new File(save, "build/sbuild.xml"), "YOUR_APP_NAME_HERE", name);
		rp(new File(save, "schema/gentable.cmd"), "YOUR_APP_NAME_HERE", name);
		rp(new File(save, "res/oms-parse-librarys.properties"), "YOUR_APP_NAME_HERE", name);
		rp(new File(save, "src/veriplangs/lang_zh-cn.properties"), "YOUR_APP_NAME_HERE", name);
		rp(new File(save, "src/veriplangs/lang_us-en.properties"), "YOUR_APP_NAME_HERE", name);
		rp(new File(save, "veripapp.properties"), "APP_NAME", name);

		File f = new File(save, "build/build.xml");
		String s = f.getAbsolutePath();
		s = StringHelper.$replace(s, "\\", "/");
		s = StringHelper.$replace(s, "//", "/");
		s = StringHelper.$replace(s, "/./", "/");

		rp(new File(save, "build/builds.cmd"), "BUILD_PATH", s);

		f = new File(save, "build/sbuild.xml");
		s = f.getAbsolutePath();
		s = StringHelper.$replace(s, "\\", "/");
		s = StringHelper.$replace(s, "//", "/");
		s = StringHelper.$replace(s, "/./", "/");

		rp(new File(save, "build/nodocbuilds.cmd"), "BUILD_PATH", s);

		// Both Java folders are rewritten while they still have their template names; the folder
		// is renamed only afterwards.
		modJavaFiles("src/org/verip/app/", name, save);

		modJavaFiles("src/org/verip/app/verip_user_template_dir/web/", name, save);

		File javadir = new File(save, "src/org/verip/app/verip_user_template_dir/");
		if(javadir.exists()&&javadir.isDirectory()) {
			// The package folder is named after the lowercased module name, matching the
			// lowercased replacement of verip_user_template_dir inside the sources.
			javadir.renameTo(new File(save, "src/org/verip/app/"+name.toLowerCase()+"/"));
		}
	}

	private static void modJavaFiles(String path, String name, File save) {
		// Capitalizes only the first character, e.g. "crm" gives "Crm" and the files
		// VERIPCrmModule.java and VERIPCrmAction.java; main has already refused an empty name.
		String nameb = name.substring(0, 1).toUpperCase()+name.substring(1);
		genJavaFile(new File(save, path+"VERIPAPPBIGNAMETEMPLATEModule.java"), new File(save, path+"VERIP"+nameb
				+"Module.java"), name);
		genJavaFile(new File(save, path+"APPBIGNAMETEMPLATEAction.java"), new File(save, path+"VERIP"+nameb+"Action.java"), name);
	}

	private static void genJavaFile(File file, File d, String name) {
		try {
			// Once filled with the default charset, the shared field is reused by every later
			// call.
			if(javafileencoder==null||"".equals(javafileencoder)) {
				try {
					javafileencoder = Charset.defaultCharset().name();
				} catch(Throwable tx) {
				}
			}
			String nameb = name.substring(0, 1).toUpperCase()+name.substring(1);
			// A missing source file is skipped. Otherwise it is rewritten in place in
			// javafileencoder and then renamed to d; any exception ends the call without a
			// message.
			if(file.exists()) {
				IO.TextFile tf = IO.readTextFile(file);
				tf.rp("APPNAMETEMPLATE", name).rp("verip_user_template_dir", name.toLowerCase()).rp("APPBIGNAMETEMPLATE",
						nameb);
				tf.saveTo(file, javafileencoder);
				file.renameTo(d);
			}
		} catch(Exception ex) {
		}
	}

	private static void createClassPath(File ws, File save) {
		// Example with ws "." in /home/u: the absolute path /home/u/. gains a slash to become
		// /home/u/./, and the second "/./" replacement turns it into /home/u/.
		String s = ws.getAbsolutePath();
		s = StringHelper.$replace(s, "\\", "/");
		s = StringHelper.$replace(s, "//", "/");
		s = StringHelper.$replace(s, "/./", "/");
		if(!s.endsWith("/"))
			s += "/";
		s = StringHelper.$replace(s, "/./", "/");
		rp(new File(save, ".classpath"), "VERIP_WS", s);
	}

	private static void rp(File f, String from, String name) {
		try {
			if(f==null||!f.exists())
				return;
			// Placeholder files are always read and written as UTF-8, whatever javafileencoder
			// holds.
			String s = IO.readToString(f, "utf-8");
			s = StringHelper.$replace(s, from, name);
			IO.saveString(f, s, "utf-8");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Canonical paths resolve ".." and links, so an entry such as ../x that lands outside save is
	 * rejected. The separator suffix keeps a sibling such as /a/crm2 from matching base /a/crm.
	 */
	private static File entryFile(File save, String name) throws IOException {
		File f = new File(save, name);
		String base = save.getCanonicalPath();
		String path = f.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base+File.separator;
		if(!path.equals(base)&&!path.startsWith(prefix))
			throw new IOException("Zip entry outside of target directory: "+name);
		return f;
	}

	private static void unzip(InputStream in, File save) {
		EncodedZipInputStream jar = null;
		try {
			// Entry names are decoded with the fixed charset name gb2312.
			jar = new EncodedZipInputStream(in, "gb2312");
			ZTZipEntry zip = null;
			while((zip = jar.getNextEntry())!=null) {
				if(zip.isDirectory()) {
					File sp = entryFile(save, zip.getName());
					sp.mkdirs();
				} else {
					String zn = zip.getName();
					if(zn==null)
						zn = "";
					zn = zn.toLowerCase();
					File sp = entryFile(save, zip.getName());
					// No parent folder is created here, so a file entry needs its folder from an
					// earlier directory entry. Any failure ends the whole extraction loop.
					try(OutputStream out = new FileOutputStream(sp)) {
						byte[] b = new byte[1024];
						int l = 0;
						while((l = jar.read(b))>=0)
							out.write(b, 0, l);
						jar.closeEntry();
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(jar!=null)
					jar.close();
			} catch(Exception e) {
			}
		}

	}
}
