/*
 * Packs files and directory trees into zip streams and unpacks them, and runs the external rar and
 * 7z tools with a timeout. Each packing method opens a ZipOutputStream on the given stream or
 * file, passes each top-level item to the recursive addzip, and then closes it, which also closes
 * the target stream. Unpacking wraps the input in EncodedZipInputStream with a charset name for
 * the entry names and keeps each entry inside the target folder through entryFile. For the archive
 * tools, the RARWait thread polls the process for exit while the caller polls that thread's flag
 * and destroys the process on timeout. Failures are rethrown as RuntimeException.
 */
package zt.verip.commons.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZIP{

	public static void main(String[] args) throws Exception{
	}

	/**
	 * Each file is put at the archive root under its own name; two files with the same name make
	 * ZipOutputStream throw, and that is rethrown as RuntimeException.
	 */
	public static void zip(OutputStream out,File[] fs){
		ZipOutputStream z=null;
		try {
			z=new ZipOutputStream(out);
			for(File f:fs) {
				addzip(z, "", f.getName(), f);
			}
		}catch(Exception ex) {
			throw new RuntimeException(ex);
		}finally{
			try{if(z!=null)z.close();}catch(Exception e){}
		}
	}

	public static void zip(File file, File[] fs){
		ZipOutputStream z=null;
		try {
			z=new ZipOutputStream(new FileOutputStream(file));
			for(File f:fs) {
				addzip(z, "", f.getName(), f);
			}
		}catch(Exception ex) {
			throw new RuntimeException(ex);
		}finally{
			try{if(z!=null)z.close();}catch(Exception e){}
		}
	}

	/**
	 * The directory itself becomes the top folder, e.g. dir docs gives entries docs/ and
	 * docs/a.txt.
	 */
	public static void zipdir(OutputStream out,File dir){
		ZipOutputStream z=null;
		try {
			z=new ZipOutputStream(out);
			addzip(z, "", dir.getName(), dir);
		}catch(Exception ex) {
			throw new RuntimeException(ex);
		}finally{
			try{if(z!=null)z.close();}catch(Exception e){}
		}
	}

	public static void zip(File file, File dir){
		ZipOutputStream z=null;
		try {
			z=new ZipOutputStream(new FileOutputStream(file));
			addzip(z, "", dir.getName(), dir);
		}catch(Exception ex) {
			throw new RuntimeException(ex);
		}finally{
			try{if(z!=null)z.close();}catch(Exception e){}
		}
	}

	/**
	 * Stores the contents of dir at the archive root without the folder's own name. If dir is not
	 * a directory, listFiles returns null and the loop's exception is rethrown as
	 * RuntimeException.
	 */
	public static void zipdirin(File file, File dir){
		ZipOutputStream z=null;
		try {
			z=new ZipOutputStream(new FileOutputStream(file));
			for(File f:dir.listFiles()) {
				addzip(z, "", f.getName(), f);
			}
		}catch(Exception ex) {
			throw new RuntimeException(ex);
		}finally{
			try{if(z!=null)z.close();}catch(Exception e){}
		}
	}

	public static void zipdirin(OutputStream out, File dir){
		ZipOutputStream z=null;
		try {
			z=new ZipOutputStream(out);
			for(File f:dir.listFiles()) {
				addzip(z, "", f.getName(), f);
			}
		}catch(Exception ex) {
			throw new RuntimeException(ex);
		}finally{
			try{if(z!=null)z.close();}catch(Exception e){}
		}
	}

	/**
	 * Writes one entry and recurses into directories, building each child's path from prefix plus
	 * the folder name; e.g. docs holding img/a.png yields docs/, docs/img/ and docs/img/a.png. A
	 * file that does not exist is skipped without error.
	 */
	private static void addzip(ZipOutputStream zip,String prefix,String name,File file){
		if(!file.exists())
			return ;
		InputStream in=null;
		try {
			if(file.isFile()) {
				in=new BufferedInputStream(new FileInputStream(file));
				ZipEntry ze=new ZipEntry(prefix+name);
				// The declared size must match the bytes written; ZipOutputStream checks this at
				// closeEntry and throws if a file changes length while it is being copied.
				ze.setSize(file.length());
				ze.setTime(file.lastModified());
				zip.putNextEntry(ze);
				byte[] buf=new byte[8192];
				int n = 0;
				while ((n = in.read(buf)) != -1)
					zip.write(buf, 0, n);
				zip.closeEntry();
			}else {
				// The trailing slash is what marks the entry as a directory in the archive.
				ZipEntry ze=new ZipEntry(prefix+name+"/");
				ze.setSize(file.length());
				ze.setTime(file.lastModified());
				zip.putNextEntry(ze);
				zip.closeEntry();
			}
		}catch(Exception ex) {
			throw new RuntimeException(ex);
		}finally{
			// The input is closed before recursion, so only one source file is open at a time.
			if(in!=null)try{in.close();}catch(Exception e){}
		}

		try{
			if(file.isDirectory()) {
				for(File f:file.listFiles()) {
					addzip(zip,prefix+file.getName()+"/",f.getName(),f);
				}
			}
		}catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Entry names are decoded as gb2312; unzip_utf8 and the three-argument form choose other
	 * charsets.
	 */
	public static void unzip(File zipfile,File save){
		InputStream in=null;
		try {
			in = new BufferedInputStream(new FileInputStream(zipfile));
			unzip(in, save, "gb2312");
		}catch (Exception ex) {
			throw new RuntimeException(ex);
		}finally {
			try{if(in!=null)in.close();}catch(Exception ex){}
		}
	}

	public static void unzip_utf8(File zipfile,File save){
		InputStream in=null;
		try {
			in = new BufferedInputStream(new FileInputStream(zipfile));
			unzip(in, save, "utf-8");
		}catch (Exception ex) {
			throw new RuntimeException(ex);
		}finally {
			try{if(in!=null)in.close();}catch(Exception ex){}
		}
	}

	public static void unzip(File zipfile,File save,String enc){
		InputStream in=null;
		try {
			in = new BufferedInputStream(new FileInputStream(zipfile));
			unzip(in, save, enc);
		}catch (Exception ex) {
			throw new RuntimeException(ex);
		}finally {
			try{if(in!=null)in.close();}catch(Exception ex){}
		}
	}

	public static void unzip(InputStream in, File save, String encoding){
		EncodedZipInputStream jar = null;
		try {
			// The target folder is created first, and each file's parent folder is created on
			// demand, so entries may come in any order. A failure partway leaves the files already
			// written in place.
			save.mkdirs();
			jar = new EncodedZipInputStream(in, encoding);
			ZTZipEntry zip = null;
			while(( zip = jar.getNextEntry())!=null) {
				if(zip.isDirectory()) {
					File sp = entryFile(save, zip.getName());
					sp.mkdirs();
				}else {
					String zn = zip.getName();
					if(zn==null) zn="";
					zn = zn.toLowerCase();
					File sp = entryFile(save, zip.getName());
					try{
						File p=new File(sp.getParent());
						if(!p.exists() || !p.isDirectory()) p.mkdirs();
					}catch(Exception ex){}
					try(OutputStream out = new FileOutputStream(sp)) {
						byte[] b = new byte[8192];
						int l = 0;
						while((l = jar.read(b)) >= 0)
							out.write(b, 0, l);
						jar.closeEntry();
					}
				}
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if(jar != null)
					jar.close();
			} catch(Exception e) {
			}
		}
	}

	/**
	 * Gives the same containment check as the VeripProject copy: an entry whose canonical path
	 * leaves save throws IOException, which unzip rethrows as RuntimeException.
	 */
	private static File entryFile(File save, String name) throws IOException {
		File f = new File(save, name);
		String base = save.getCanonicalPath();
		String path = f.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if(!path.equals(base) && !path.startsWith(prefix))
			throw new IOException("Zip entry outside of target directory: " + name);
		return f;
	}

	/**
	 * Polls a process every 100 ms until it exits or forceExit is called; exitValue throws while
	 * the process is still running, which sends the loop to sleep.
	 */
	static class RARWait extends Thread
	{
		Process proc=null;
		boolean endf=false;

		public RARWait(Process p)
		{
			proc=p;
		}

		@Override
		public void run()
		{
			try
			{
				while(proc!=null && endf == false)
				try
				{
					proc.exitValue();
					break;
				}
				catch (Exception exd)
				{
					sleep(100);
				}
			}
			catch(Throwable ex){}
			// The flag is also set when polling stops through an error or an interrupt, so a
			// waiting caller never spins on a dead thread.
			endf=true;
		}

		public boolean end()
		{
			return endf;
		}

		public void forceExit()
		{
			// The flag is set before destroy so that the polling thread stops looping even if
			// destroy fails.
			endf=true;
			try
			{
				proc.destroy();
			}
			catch(Exception ex)
			{

			}
		}
	}

	/**
	 * 返回true表示超时
	 * @param path
	 * @param save
	 * @param pass
	 * @param timeout
	 * @return
	 */
	public static boolean unziprar(String path,String save,String pass,int timeout){
		boolean tmo=false;
		// rar's e command extracts into save without stored paths and with -o+. A null or empty
		// password becomes -p-; otherwise -p is followed by the password.
		String[] cmd={"rar","e","-inul","-o+","-p"+(pass==null||"".equals(pass)?"-":pass),path,save};
		Process p;
		try
		{
			p=Runtime.getRuntime().exec(cmd);
			RARWait r=new RARWait(p);
			r.start();
			long now=System.currentTimeMillis();
			// timeout is in milliseconds and checked every 100 ms, e.g. 5000 destroys the process
			// after about 5 s and returns true.
			while(!r.end())
			{
				if(System.currentTimeMillis()-now>timeout)
				{
					r.forceExit();
					tmo=true;
					break;
				}
				 Thread.sleep(100);
			}
		}catch(Exception ex) {
			throw new RuntimeException(ex);
		}
		p=null;
		// Returns false whenever the tool ended by itself, whatever its exit code.
		return tmo;
	}

	/**
	 * 返回true表示超时
	 * @param path
	 * @param save
	 * @param pass
	 * @param timeout
	 * @return
	 */
	public static boolean unzip7z(String path,String save,String pass,int timeout){
		boolean tmo=false;
		// The output folder is joined directly to -o, and -p is added only for a non-empty
		// password.
		String[] cmd=(pass==null||"".equals(pass))?new String[]{"7z","e","-bd","-y","-o"+save,path}:new String[]{"7z","e","-bd","-y","-o"+save,"-p"+pass,path};
		Process p;
		try
		{
			// Merging stderr into stdout and discarding it keeps the tool from blocking on a full
			// output pipe, since nothing here reads it.
			p=new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			RARWait r=new RARWait(p);
			r.start();
			long now=System.currentTimeMillis();
			while(!r.end())
			{
				if(System.currentTimeMillis()-now>timeout)
				{
					r.forceExit();
					tmo=true;
					break;
				}
				 Thread.sleep(100);
			}
		}catch(Exception ex) {
			throw new RuntimeException(ex);
		}
		p=null;
		return tmo;
	}
}
