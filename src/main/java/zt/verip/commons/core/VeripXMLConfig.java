/*
 * Describes one template directory, with fields filled from the verip.xml file inside it, and
 * lists or looks up such directories under a root. getTemplates builds one instance for each
 * subdirectory that is not hidden and sorts them by showorder through compareTo. getTemplate
 * resolves a single id to a child directory.
 */
package zt.verip.commons.core;

import java.io.File;
import java.util.Collections;

import zt.verip.commons.util.StringHelper;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

public class VeripXMLConfig extends XMLNode implements Comparable<VeripXMLConfig>{
	private static final long serialVersionUID = -4996255180757555835L;
	protected String id;
	protected String name;
	protected String color;
	protected File tdir;
	protected String logo;
	protected int hidden=0;
	protected int showorder = 0;
	public int getHidden() {
		return hidden;
	}
	public void setHidden(int hidden) {
		this.hidden = hidden;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public VeripXMLConfig() {
		
	}
	/**
	 * id and name start as the directory name. Errors reading verip.xml are swallowed and parse
	 * still runs, so fields keep these values and their initial values unless parseToAttr sets
	 * them.
	 */
	public VeripXMLConfig(File dir) {
		this.tdir = dir;
		this.id = dir.getName();
		this.name = dir.getName();
		try {
			node = XML.transformXMLToDom(new File(dir, "verip.xml"))
					.getDocumentElement();
		} catch (Throwable tx) {
		}
		parse();
	}

	@Override
	protected void parse() {
		try {
			parseToAttr(VeripXMLConfig.class, this);
		} catch (Throwable tx) {

		}
	}
	public int getShoworder() {
		return showorder;
	}
	public void setShoworder(int showorder) {
		this.showorder = showorder;
	}
	@Override
	public int compareTo(VeripXMLConfig o) {
		// Sorts ascending by subtraction: 2 against 5 gives -3, so the 2 sorts first.
		return this.showorder - o.showorder;
	}
	public static DataList<VeripXMLConfig> getTemplates(File dir) {
		DataList<VeripXMLConfig> rt = new DataList<VeripXMLConfig>();
		if (dir.isDirectory()) {
			File[] fs = dir.listFiles();
			for (File f : fs) {
				if (f.isDirectory()) {
					VeripXMLConfig t = new VeripXMLConfig(f);
					// Directories whose hidden value is anything other than 0 are left out.
					if(t.getHidden()==0){
						rt.add(t);
					}
				}
			}
		}
		Collections.sort(rt);
		return rt;
	}
	public static VeripXMLConfig getTemplate(File root,String id){
		// A null or empty id selects the default template. Replacing '.', '/' and '\' with empty
		// strings turns "../x" into "x", a name directly under root.
		if(id==null||"".equals(id)) id="default";
		id = StringHelper.$replace(id,".","");
		id = StringHelper.$replace(id,"/","");
		id = StringHelper.$replace(id,"\\","");
		File dir = new File(root,"/"+id);
		if(dir.isDirectory()){
			return new VeripXMLConfig(dir);
		}
		// Null when no such directory exists.
		return null;
	}
}
