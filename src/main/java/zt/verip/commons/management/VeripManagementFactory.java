/*
 * Registry of management objects. VMOParser registers instances through addVMO, which stores each
 * one by name in a map for lookup and in a list kept sorted by compareTo. The status methods walk
 * that list and concatenate each object's output as plain text or inside vmo XML elements,
 * skipping any object whose status call throws.
 */
package zt.verip.commons.management;

import java.util.Collections;
import java.util.LinkedHashMap;

import zt.verip.commons.core.DataList;
import zt.verip.commons.util.StringHelper;
import zt.verip.commons.util.XML;

/**
 * VMO Factory
 **/
public class VeripManagementFactory {

	private VeripManagementFactory() {}

	private static volatile VeripManagementFactory instance = null;

	public static VeripManagementFactory getInstance() {

		// Double-checked locking; volatile on instance stops other threads from seeing a partly
		// built factory.
		if (instance == null) {

			synchronized (VeripManagementFactory.class) {

				if (instance == null)
					instance = new VeripManagementFactory();

			}

		}

		return instance;

	}

	
	//----------------------------------------------------
	LinkedHashMap<String,IVeripManagementObject> vmos = new LinkedHashMap<String,IVeripManagementObject>();
	DataList<IVeripManagementObject> vmolist = new DataList<IVeripManagementObject>();
	
	void addVMO( IVeripManagementObject r ) {
		
		synchronized (vmos) {
		
			String key = r.getName();
			if( key == null || "".equals(key)) {
				key = r.getClass().getName();
				key = StringHelper.$replace(key, ".", "_");
			}
				
			// A duplicate key replaces the map entry, but the list still gains the new object, so
			// the old one keeps appearing in getVMOs and the status output.
			vmos.put(key,r);
			vmolist.add(r);
			Collections.sort(vmolist);
			
		}

	}
	
	public IVeripManagementObject getVMO(String key) {
		return vmos.get(key);
	}
	
	/**
	 * Returns a sorted copy, so callers can change it without altering the registry.
	 */
	public DataList<IVeripManagementObject> getVMOs(){

		DataList<IVeripManagementObject> vmo = new DataList<IVeripManagementObject>();
		
		try{
			
			vmo.addAll(vmolist);
			Collections.sort(vmo);
			
		}catch(Throwable tx) {}

		return vmo;
		
	}

	//-------------------- funcs
	
	public String getStatusText() {

		StringBuffer sb = new StringBuffer();
		
		try {
			
			// Any exception while iterating ends the loop, and the text collected so far is
			// returned.
			for( IVeripManagementObject o : vmolist ) {
				
				try {
					
					String txt = o.getStatusText();
					txt = ( txt == null ? "" : txt);
					
					sb.append("VMOName:").append(o.getName()).append("\r\n");
					sb.append(txt).append("\r\n");
					
				}catch(Throwable ex) {}
				
			}
			
		}catch(Throwable tx) {}
		
		return sb.toString();
		
	}
	
	public String getStatusTextXMLFeed() {

		StringBuffer sb = new StringBuffer();
		
		sb.append("<vmos>\r\n");
		
		try {
			
			for( IVeripManagementObject o : vmolist ) {
				
				try {
					
					String txt = o.getStatusText();
					txt = ( txt == null ? "" : txt);
					
					StringBuffer sbx = new StringBuffer();
					// Unlike getStatusXML, this escapes the status text so that it appears as
					// character data inside the vmo element.
					sbx.append("<vmo name=\"" + XML.es(o.getName()) + "\">").append("\r\n");

					sbx.append(XML.es(txt)).append("\r\n");
					sbx.append("</vmo>\r\n");
					
					sb.append(sbx.toString());
					
				}catch(Throwable ex) {}
				
			}
			
		}catch(Throwable tx) {}
		
		sb.append("</vmos>");
		
		return sb.toString();
		
	}
	
	public String getStatusXML() {

		StringBuffer sb = new StringBuffer();
		sb.append("<vmos>\r\n");
		
		try {
			
			for( IVeripManagementObject o : vmolist ) {
				
				try {
					
					// Status XML is inserted unescaped, so each object must return well-formed
					// XML; only the name attribute is escaped.
					String xml = o.getStatusXML();
					
					StringBuffer sbx = new StringBuffer();
					sbx.append("<vmo name=\"" + XML.es(o.getName()) + "\">").append("\r\n");
					sbx.append(xml==null ? "" : xml).append("\r\n");
					sbx.append("</vmo>\r\n");
					
					sb.append(sbx.toString());
					
				}catch(Throwable ex) {}
				
			}
			
		}catch(Throwable tx) {}
		
		sb.append("</vmos>");
		
		return sb.toString();
		
	}

}
