/*
 * Builds a WSDLCreator for TestWebService and prints int[]'s array info and the generated WSDL. It
 * then saves the WSDL as utf-8, with an XML declaration prepended, through IO.saveString.
 */
package zt.verip.commons.webservice;

import zt.verip.commons.util.IO;

public class Test {
	public static void main(String[] args) throws Exception {
		WebServiceEndPoint ep = new WebServiceEndPoint(TestWebService.class);
		
		WSDLCreator c = new WSDLCreator(ep);

		Class<?> type = int[].class;
		System.out.println(type + "," + type.isArray() + "/" + type.getComponentType());

		System.out.println(c.getWsdl());
		String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" + c.getWsdl();
		IO.saveString("c:/wsdl.xml", s, "utf-8");
	}
}
