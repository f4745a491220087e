/*
 * Reports through the management hooks how many caches and readers MOCacheFactory holds, as
 * CRLF-separated text lines and as one self-closing mocache XML element.
 */
package zt.verip.commons.cache;

import zt.verip.commons.annotation.VMO;
import zt.verip.commons.management.IVMO;
import zt.verip.commons.util.XML;

@VMO
public class MOCacheStatus extends IVMO {
	@Override
	public String getName(){
		return "VERIP_MOCache_Status";
	}
	@Override
	public String getStatusText(){
		MOCacheFactory fac=MOCacheFactory.getInstance();
		String s="";
		s+="MOCaches:"+fac.caches.size()+"\r\n";
		s+="MOReaders:"+fac.readers.size()+"\r\n";
		return s;
	}
	@Override
	public String getStatusXML(){
		MOCacheFactory fac=MOCacheFactory.getInstance();
		String s="<mocache";
		s+=XML.p("caches", fac.caches.size());
		s+=XML.p("readers", fac.readers.size());
		s+="/>";
		return s;
	}
}
