/*
 * Builds a WSDL 1.1 document as text for one WebServiceEndPoint: the definitions root, a schema of
 * request, response and complex types, SOAP and HTTP GET/POST messages, three port types, four
 * bindings and a service element. getWsdl calls create once and caches the result. create then
 * calls getTypes, getMessages, getPortTypes, getBindings and getServices in that order; each walks
 * end.services in list order and returns a string fragment. Names tie the sections together: a
 * service named Add yields elements Add and AddResponse, messages AddSoapIn and AddSoapOut, and an
 * operation named Add in every port type and binding. getTypes and getAppendType share a set of
 * emitted type names, so each complex type appears once.
 */
package zt.verip.commons.webservice;

import java.util.HashSet;
import java.util.List;

import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.util.XML;

/**
 * 创建wsdl
 *
 */
public class WSDLCreator {

	public static final String XML_UTF8 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	/**
	 * 服务端点定义
	 */
	WebServiceEndPoint end = null;

	/**
	 * Only stores the endpoint; nothing is read from it until the first getWsdl call.
	 */
	public WSDLCreator(WebServiceEndPoint endpoint) {
		end = endpoint;
	}

	/**
	 * 输出wsdl字符串
	 */
	String wsdl = null;


	/**
	 * 获取WSDL串信息
	 *
	 * @return
	 */
	public String getWsdl() {
		// Built lazily on the first call and then reused, so services added to the endpoint or
		// configuration changed afterwards do not appear in later results.
		if (wsdl == null)
			wsdl = create();
		return wsdl;
	}

	/**
	 * 是否有第index个true
	 *
	 * @param index
	 * @return
	 */
	boolean has(boolean[] flags, int index) {
		// A null array or an index outside it counts as set, so only an explicit false at a valid
		// index gives false; e.g. has(null, 3) and has({false}, 5) are true, has({false}, 0) is
		// false.
		if (flags == null || index < 0 || index >= flags.length)
			return true;
		return flags[index];
	}

	/**
	 * 创建可发布的WSDL
	 *
	 * @return
	 */
	private String create() {
		StringBuffer sb = new StringBuffer();
		// The prefixes declared here (soap, soap12, http, mime, s, tns, wsdl) are the ones every
		// later fragment uses; tns and targetNamespace both take the endpoint namespace, so tns:
		// references resolve to the types defined in the schema below.
		String begin = "<wsdl:definitions xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:mime=\"http://schemas.xmlsoap.org/wsdl/mime/\" xmlns:tns=\"" + end.getNamespace() + "\" "
				+ "xmlns:s=\"http://www.w3.org/2001/XMLSchema\" "
				+ "xmlns:soap12=\"http://schemas.xmlsoap.org/wsdl/soap12/\" "
				+ "xmlns:http=\"http://schemas.xmlsoap.org/wsdl/http/\" "
				+ "targetNamespace=\"" + end.getNamespace() + "\" "
				+ "xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\">\r\n";
		sb.append(begin);
		sb.append("  <wsdl:documentation>");
		// The description is escaped with XML.es, while names and namespaces elsewhere are
		// inserted as they are.
		sb.append(XML.es(end.getDescription()));
		sb.append("</wsdl:documentation>\r\n");

		// Sections follow the WSDL layout, and later ones refer by name to items emitted in
		// earlier ones, so this order must be kept.
		sb.append(getTypes());
		sb.append(getMessages());
		sb.append(getPortTypes());
		sb.append(getBindings());
		sb.append(getServices());

		sb.append("</wsdl:definitions>");

		return sb.toString();
	}

	/**
	 * 发布端点类型
	 */
	private String getTypes() {
		// Shared by every getAppendType call in this pass, so a complex type used by several
		// parameters or services is written only once.
		HashSet<String> added = new HashSet<String>();
		// Named complex types are gathered here and appended after all wrapper elements, which
		// keeps each service's request and response elements next to each other.
		StringBuffer cpx = new StringBuffer();

		StringBuffer sb = new StringBuffer();
		sb.append("  <wsdl:types>\r\n");
		sb.append("    <s:schema elementFormDefault=\"qualified\" targetNamespace=\"" + end.getNamespace() + "\">\r\n");
		List<WebServiceService> ss = end.services;
		for (int i = 0; i < ss.size(); i++) {
			WebServiceService w = ss.get(i);
			List<WebServiceParameter> ps = w.getIn();
			String s = "";
			// Request wrapper: an element named after the service, holding one optional element
			// per input parameter in parameter order; a service with no inputs gets an empty
			// sequence.
			s += "      <s:element name=\"" + w.getName() + "\">\r\n";
			s += "        <s:complexType>\r\n";
			s += "          <s:sequence>\r\n";
			for (int j = 0; j < ps.size(); j++) {
				WebServiceParameter p = ps.get(j);
				s += "            <s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"" + p.getName() + "\" type=\"" + p.getWSDLType() + "\" />\r\n";
				cpx.append(this.getAppendType(p, added));
			}
			s += "          </s:sequence>\r\n";
			s += "        </s:complexType>\r\n";
			s += "      </s:element>\r\n";
			// Response wrapper: element <name>Response with one optional child <name>Result of the
			// output type, e.g. service Add gives AddResponse containing AddResult.
			s += "      <s:element name=\"" + w.getName() + "Response\">\r\n";
			s += "        <s:complexType>\r\n";
			s += "          <s:sequence>\r\n";
			s += "            <s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"" + w.getName() + "Result\" type=\"" + w.getOut().getWSDLType() + "\" />\r\n";
			s += "          </s:sequence>\r\n";
			s += "        </s:complexType>\r\n";
			s += "      </s:element>\r\n";
			// The output type goes through the same dedupe as the inputs, so a type used both as
			// input and output is emitted once.
			cpx.append(this.getAppendType(w.getOut(), added));
			sb.append(s);
		}
		sb.append(cpx);
		sb.append("    </s:schema>\r\n");
		sb.append("  </wsdl:types>\r\n");
		return sb.toString();
	}

	/**
	 * Returns schema text for a non-simple parameter type, or an empty string when the type is
	 * simple or its WSDL type name is already in added; that name is recorded only at the end,
	 * after each branch has recorded its own inner names.
	 */
	private String getAppendType(WebServiceParameter p, HashSet<String> added) {
		if (p.isSimple())
			return "";
		String name = p.getWSDLType();
		if (!added.contains(name)) {
			String tmp = "";
			// Base64String is a simple type over s:base64Binary, plus a nillable element of that name.
			if ("Base64String".equals(p.getXmlokname())) {
				tmp += "      <s:simpleType name=\"" + p.getXmlokname() + "\">\r\n        <s:restriction base=\"s:base64Binary\" />\r\n      </s:simpleType>\r\n";
				tmp += "      <s:element name=\"" + p.getXmlokname() + "\" nillable=\"true\" type=\"" + p.getWSDLType() + "\" />\r\n";
			} else {
				// Names without a MapOf, ListOf or ArrayOf prefix are treated as object types
				// built from their own property list; the extra check on the xml name skips the
				// type when a different WSDL type string already produced the same name.
				if (!p.getXmlokname().startsWith("MapOf") && !p.getXmlokname().startsWith("ListOf") && !p.getXmlokname().startsWith("ArrayOf")) {
					if (!added.contains(p.getXmlokname())) {
						added.add(p.getXmlokname());
						tmp += this.toObjectComplex(p);
					}
				} else {
					// Container types become a sequence of one repeated item element, followed by
					// a nillable element of the same name.
					tmp += "      <s:complexType name=\"" + p.getXmlokname() + "\">\r\n";
					tmp += "        <s:sequence>\r\n";
					tmp += this.toBasicEelement("          ", p);
					tmp += "        </s:sequence>\r\n";
					tmp += "      </s:complexType>\r\n";

					tmp += "      <s:element name=\"" + p.getXmlokname() + "\" nillable=\"true\" type=\"" + p.getWSDLType() + "\" />\r\n";
					// For containers of non-simple entities, the entity type is emitted once,
					// keyed by entity name; maps also get an EntryOf<entitytype> pair type, which
					// the container's repeated entry element refers to.
					if (!p.isEntitysimple()) {
						if (!added.contains(p.getEntityName())) {
							added.add(p.getEntityName());
							tmp += this.toEntityComplex(p);
						}
						if (p.getXmlokname().startsWith("MapOf") && !added.contains("EntryOf" + p.getEntitytype())) {
							added.add("EntryOf" + p.getEntitytype());
							tmp += this.toEntryComplex(p);
						}
					}
				}
			}
			// Recorded after the branches so the same WSDL type skips all of this on any later
			// parameter.
			added.add(name);
			return tmp;
		}
		return "";
	}

	/**
	 * 创建类型
	 *
	 * @return
	 */
	private String toObjectComplex(WebServiceParameter p) {
		// One optional element per object property, typed in the s: namespace, so property types
		// must be XML Schema built-in names; a nillable element then refers to the type as
		// tns:<xml name>.
		String tmp = "";
		tmp += "      <s:complexType name=\"" + p.getXmlokname() + "\">\r\n";
		tmp += "        <s:sequence>\r\n";
		List<ObjectSimpleProperty> pl = p.getObjectprops();
		for (ObjectSimpleProperty px : pl) {
			tmp += "          <s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"" + px.getName() + "\" type=\"s:" + px.getType() + "\" />\r\n";
		}
		tmp += "        </s:sequence>\r\n";
		tmp += "      </s:complexType>\r\n";

		tmp += "      <s:element name=\"" + p.getXmlokname() + "\" nillable=\"true\" type=\"tns:" + p.getXmlokname() + "\" />\r\n";
		return tmp;
	}


	/**
	 * Map entry type: a required string key and an optional entry of the entity type, e.g. entity
	 * type Item gives EntryOfItem with children key and entry.
	 */
	private String toEntryComplex(WebServiceParameter p) {
		String tmp = "";
		tmp += "      <s:complexType name=\"EntryOf" + p.getEntitytype() + "\">\r\n";
		tmp += "        <s:sequence>\r\n";
		tmp += "          <s:element minOccurs=\"1\" maxOccurs=\"1\" name=\"key\" type=\"s:string\" />\r\n";
		tmp += "          <s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"entry\" type=\"tns:" + p.getEntitytype() + "\" />\r\n";
		tmp += "        </s:sequence>\r\n";
		tmp += "      </s:complexType>\r\n";

		tmp += "      <s:element name=\"EntryOf" + p.getEntitytype() + "\" nillable=\"true\" type=\"tns:EntryOf" + p.getEntitytype() + "\" />\r\n";
		return tmp;
	}

	/**
	 * 创建类型
	 *
	 * @return
	 */
	private String toEntityComplex(WebServiceParameter p) {
		// Same shape as toObjectComplex but built from the entity properties; the type takes the
		// entity type name, and its companion element takes the entity name.
		String tmp = "";
		tmp += "      <s:complexType name=\"" + p.getEntitytype() + "\">\r\n";
		tmp += "        <s:sequence>\r\n";
		List<ObjectSimpleProperty> pl = p.getEntityprops();
		for (ObjectSimpleProperty px : pl) {
			tmp += "          <s:element minOccurs=\"0\" maxOccurs=\"1\" name=\"" + px.getName() + "\" type=\"s:" + px.getType() + "\" />\r\n";
		}
		tmp += "        </s:sequence>\r\n";
		tmp += "      </s:complexType>\r\n";

		tmp += "      <s:element name=\"" + p.getEntityName() + "\" nillable=\"true\" type=\"tns:" + p.getEntitytype() + "\" />\r\n";
		return tmp;
	}

	/**
	 * Picks the repeated item line of a container: simple entities use an s: built-in type, maps
	 * repeat entry elements of EntryOf<entitytype>, other containers repeat elements named by the
	 * entity name typed tns:<entitytype>; every variant is optional, unbounded and nillable.
	 */
	private String toBasicEelement(String prefix, WebServiceParameter p) {
		if (p.isEntitysimple())
			return prefix + "<s:element minOccurs=\"0\" maxOccurs=\"unbounded\" name=\"" + p.getEntityName() + "\" nillable=\"true\" type=\"s:" + p.getEntitytype() + "\" />\r\n";
		else {
			if (p.getXmlokname().startsWith("MapOf"))
				return prefix + "<s:element minOccurs=\"0\" maxOccurs=\"unbounded\" name=\"entry\" nillable=\"true\" type=\"tns:EntryOf" + p.getEntitytype() + "\" />\r\n";
			return prefix + "<s:element minOccurs=\"0\" maxOccurs=\"unbounded\" name=\"" + p.getEntityName() + "\" nillable=\"true\" type=\"tns:" + p.getEntitytype() + "\" />\r\n";
		}
	}

	/**
	 * Message
	 *
	 * @return
	 */
	private String getMessages() {
		List<WebServiceService> ss = end.services;
		StringBuffer sb = new StringBuffer();
		// Each service yields six messages. The SOAP ones carry a single part, parameters,
		// pointing at the wrapper elements from getTypes; HTTP GET and POST inputs list each
		// parameter as its own typed part, and their outputs use one part named Body, which the
		// HTTP bindings reference through mimeXml part Body.
		for (int i = 0; i < ss.size(); i++) {
			WebServiceService w = ss.get(i);
			List<WebServiceParameter> ps = w.getIn();
			String s = "";
			s += "  <wsdl:message name=\"" + w.getName() + "SoapIn\">\r\n";
			s += "    <wsdl:part name=\"parameters\" element=\"tns:" + w.getName() + "\" />\r\n";
			s += "  </wsdl:message>\r\n";
			s += "  <wsdl:message name=\"" + w.getName() + "SoapOut\">\r\n";
			s += "    <wsdl:part name=\"parameters\" element=\"tns:" + w.getName() + "Response\" />\r\n";
			s += "  </wsdl:message>\r\n";
			s += "  <wsdl:message name=\"" + w.getName() + "HttpGetIn\">\r\n";
			for (int j = 0; j < ps.size(); j++)
				s += "    <wsdl:part name=\"" + ps.get(j).getName() + "\" type=\"" + ps.get(j).getWSDLType() + "\" />\r\n";
			s += "  </wsdl:message>\r\n";
			s += "  <wsdl:message name=\"" + w.getName() + "HttpGetOut\">\r\n";
			s += "    <wsdl:part name=\"Body\" type=\"" + w.getOut().getWSDLType() + "\" />\r\n";
			s += "  </wsdl:message>\r\n";
			s += "  <wsdl:message name=\"" + w.getName() + "HttpPostIn\">\r\n";
			for (int j = 0; j < ps.size(); j++)
				s += "    <wsdl:part name=\"" + ps.get(j).getName() + "\" type=\"" + ps.get(j).getWSDLType() + "\" />\r\n";
			s += "  </wsdl:message>\r\n";
			s += "  <wsdl:message name=\"" + w.getName() + "HttpPostOut\">\r\n";
			s += "    <wsdl:part name=\"Body\" type=\"" + w.getOut().getWSDLType() + "\" />\r\n";
			s += "  </wsdl:message>\r\n";
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * PortType
	 *
	 * @return
	 */
	private String getPortTypes() {
		List<WebServiceService> ss = end.services;
		StringBuffer soap = new StringBuffer();
		StringBuffer get = new StringBuffer();
		StringBuffer post = new StringBuffer();
		// The three port types are filled in one pass over the services, so they hold the same
		// operations in the same order; they differ only in which messages each input and output
		// names.
		soap.append("  <wsdl:portType name=\"" + end.getName() + "Soap\">\r\n");
		get.append("  <wsdl:portType name=\"" + end.getName() + "HttpGet\">\r\n");
		post.append("  <wsdl:portType name=\"" + end.getName() + "HttpPost\">\r\n");

		for (int i = 0; i < ss.size(); i++) {
			WebServiceService w = ss.get(i);
			String s = "";
			s += "    <wsdl:operation name=\"" + w.getName() + "\">\r\n";
			s += "      <wsdl:documentation>" + XML.es(w.getDescription()) + "</wsdl:documentation>\r\n";
			s += "      <wsdl:input message=\"tns:" + w.getName() + "SoapIn\" />\r\n";
			s += "      <wsdl:output message=\"tns:" + w.getName() + "SoapOut\" />\r\n";
			s += "    </wsdl:operation>\r\n";
			soap.append(s);

			s = "";
			s += "    <wsdl:operation name=\"" + w.getName() + "\">\r\n";
			s += "      <wsdl:documentation>" + XML.es(w.getDescription()) + "</wsdl:documentation>\r\n";
			s += "      <wsdl:input message=\"tns:" + w.getName() + "HttpGetIn\" />\r\n";
			s += "      <wsdl:output message=\"tns:" + w.getName() + "HttpGetOut\" />\r\n";
			s += "    </wsdl:operation>\r\n";
			get.append(s);

			s = "";
			s += "    <wsdl:operation name=\"" + w.getName() + "\">\r\n";
			s += "      <wsdl:documentation>" + XML.es(w.getDescription()) + "</wsdl:documentation>\r\n";
			s += "      <wsdl:input message=\"tns:" + w.getName() + "HttpPostIn\" />\r\n";
			s += "      <wsdl:output message=\"tns:" + w.getName() + "HttpPostOut\" />\r\n";
			s += "    </wsdl:operation>\r\n";
			post.append(s);
		}

		soap.append("  </wsdl:portType>\r\n");
		get.append("  </wsdl:portType>\r\n");
		post.append("  </wsdl:portType>\r\n");
		return soap.toString() + get.toString() + post.toString();
	}

	/**
	 * Binding
	 *
	 * @return
	 */
	private String getBindings() {
		List<WebServiceService> ss = end.services;
		StringBuffer soap = new StringBuffer();
		StringBuffer soap12 = new StringBuffer();
		StringBuffer get = new StringBuffer();
		StringBuffer post = new StringBuffer();
		soap.append("  <wsdl:binding name=\"" + end.getName() + "Soap\" type=\"tns:" + end.getName() + "Soap\">\r\n");
		soap.append("    <soap:binding transport=\"http://schemas.xmlsoap.org/soap/http\" />\r\n");
		// The SOAP 1.2 binding reuses the Soap port type, since no Soap12 port type is generated.
		soap12.append("  <wsdl:binding name=\"" + end.getName() + "Soap12\" type=\"tns:" + end.getName() + "Soap\">\r\n");
		soap12.append("    <soap12:binding transport=\"http://schemas.xmlsoap.org/soap/http\" />\r\n");
		get.append("  <wsdl:binding name=\"" + end.getName() + "HttpGet\" type=\"tns:" + end.getName() + "HttpGet\">\r\n");
		get.append("    <http:binding verb=\"GET\" />\r\n");
		post.append("  <wsdl:binding name=\"" + end.getName() + "HttpPost\" type=\"tns:" + end.getName() + "HttpPost\">\r\n");
		post.append("    <http:binding verb=\"POST\" />\r\n");

		for (int i = 0; i < ss.size(); i++) {
			WebServiceService w = ss.get(i);
			String s = "";
			s += "    <wsdl:operation name=\"" + w.getName() + "\">\r\n";
			// The namespace is joined straight onto the endpoint name with no separator, e.g.
			// namespace ns/, endpoint Calc and service Add give ns/Calc/Add.
			s += "      <soap:operation soapAction=\"" + end.getNamespace() + "" + end.getName() + "/" + w.getName() + "\" style=\"document\" />\r\n";
			s += "      <wsdl:input>\r\n";
			s += "        <soap:body use=\"literal\" />\r\n";
			s += "      </wsdl:input>\r\n";
			s += "      <wsdl:output>\r\n";
			s += "        <soap:body use=\"literal\" />\r\n";
			s += "      </wsdl:output>\r\n";
			s += "    </wsdl:operation>\r\n";
			soap.append(s);

			s = "";
			s += "    <wsdl:operation name=\"" + w.getName() + "\">\r\n";
			s += "      <soap12:operation soapAction=\"" + end.getNamespace() + "" + end.getName() + "/" + w.getName() + "\" style=\"document\" />\r\n";
			s += "      <wsdl:input>\r\n";
			s += "        <soap12:body use=\"literal\" />\r\n";
			s += "      </wsdl:input>\r\n";
			s += "      <wsdl:output>\r\n";
			s += "        <soap12:body use=\"literal\" />\r\n";
			s += "      </wsdl:output>\r\n";
			s += "    </wsdl:operation>\r\n";
			soap12.append(s);

			s = "";
			s += "    <wsdl:operation name=\"" + w.getName() + "\">\r\n";
			// HTTP operations are addressed by the relative location /<service>; GET input is
			// URL-encoded, POST input is a form-encoded body, and both return the Body part as
			// XML.
			s += "      <http:operation location=\"/" + w.getName() + "\" />\r\n";
			s += "      <wsdl:input>\r\n";
			s += "        <http:urlEncoded />\r\n";
			s += "      </wsdl:input>\r\n";
			s += "      <wsdl:output>\r\n";
			s += "        <mime:mimeXml part=\"Body\" />\r\n";
			s += "      </wsdl:output>\r\n";
			s += "    </wsdl:operation>\r\n";
			get.append(s);

			s = "";
			s += "    <wsdl:operation name=\"" + w.getName() + "\">\r\n";
			s += "      <http:operation location=\"/" + w.getName() + "\" />\r\n";
			s += "      <wsdl:input>\r\n";
			s += "        <mime:content type=\"application/x-www-form-urlencoded\" />\r\n";
			s += "      </wsdl:input>\r\n";
			s += "      <wsdl:output>\r\n";
			s += "        <mime:mimeXml part=\"Body\" />\r\n";
			s += "      </wsdl:output>\r\n";
			s += "    </wsdl:operation>\r\n";
			post.append(s);
		}

		soap.append("  </wsdl:binding>\r\n");
		soap12.append("  </wsdl:binding>\r\n");
		get.append("  </wsdl:binding>\r\n");
		post.append("  </wsdl:binding>\r\n");
		return soap.toString() + soap12.toString() + get.toString() + post.toString();
	}

	/**
	 * 发布地址
	 *
	 * @return
	 */
	private String getServices() {
		// The base address comes from the key webservice.url.<endpoint name>, else webservice.url,
		// else WebServiceConfig.RELEASE_URL; a null or blank value counts as missing at each step.
		String url = VeripRuntimeConfig.getInstance().getValue("webservice.url");
		if (url == null || "".equals(url.trim()))
			url = WebServiceConfig.RELEASE_URL;
		String cururl = VeripRuntimeConfig.getInstance().getValue("webservice.url." + end.getName());
		if (cururl == null || "".equals(cururl.trim()))
			cururl = url;
		StringBuffer sb = new StringBuffer();
		sb.append("  <wsdl:service name=\"" + end.getName() + "\">\r\n");
		sb.append("    <wsdl:documentation>" + XML.es(end.getDescription()) + "</wsdl:documentation>\r\n");
		String s = "";
		s += "    <wsdl:port name=\"" + end.getName() + "Soap\" binding=\"tns:" + end.getName() + "Soap\">\r\n";
		// All four ports share one location: the base address with the endpoint name appended and
		// no separator, e.g. base B and endpoint Calc give BCalc.
		s += "      <soap:address location=\"" + cururl + end.getName() + "\" />\r\n";
		s += "    </wsdl:port>\r\n";
		s += "    <wsdl:port name=\"" + end.getName() + "Soap12\" binding=\"tns:" + end.getName() + "Soap12\">\r\n";
		s += "      <soap12:address location=\"" + cururl + end.getName() + "\" />\r\n";
		s += "    </wsdl:port>\r\n";
		s += "    <wsdl:port name=\"" + end.getName() + "HttpGet\" binding=\"tns:" + end.getName() + "HttpGet\">\r\n";
		s += "      <http:address location=\"" + cururl + end.getName() + "\" />\r\n";
		s += "    </wsdl:port>\r\n";
		s += "    <wsdl:port name=\"" + end.getName() + "HttpPost\" binding=\"tns:" + end.getName() + "HttpPost\">\r\n";
		s += "      <http:address location=\"" + cururl + end.getName() + "\" />\r\n";
		s += "    </wsdl:port>\r\n";
		sb.append(s);
		sb.append("  </wsdl:service>\r\n");
		return sb.toString();
	}
}
