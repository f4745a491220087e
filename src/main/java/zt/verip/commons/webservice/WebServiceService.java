/*
 * Describes one web-service operation built from a method and its WSService annotation. The name
 * falls back to the method name when the annotation's name is empty. Each method parameter gets
 * one WebServiceParameter, and the return value is described with the annotation's result class as
 * its element type.
 */
package zt.verip.commons.webservice;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zt.verip.commons.annotation.WSParam;
import zt.verip.commons.annotation.WSService;

public class WebServiceService {

	private WebServiceEndPoint endpoint = null;

	public WebServiceService(WebServiceEndPoint end, WSService ws, Method m) {
		this.endpoint = end;
		this.name = ws.name();
		this.description = ws.description();
		if (this.name == null || "".equals(this.name)) {
			this.name = m.getName();
		}
		WSParam[] wsp = ws.params();
		// Annotations are looked up by their order value, not their array position. A duplicate
		// order keeps the later annotation, and a parameter with no matching order gets null and a
		// generated name.
		HashMap<Integer, WSParam> pd = new HashMap<Integer, WSParam>();
		for (WSParam w : wsp) {
			pd.put(w.order(), w);
		}
		Class<?>[] cts = m.getParameterTypes();
		for (int i = 0; i < cts.length; i++) {
			in.add(new WebServiceParameter(cts[i], i, pd.get(i)));
		}
		this.out = new WebServiceParameter(m.getReturnType(), m, ws.result());

	}

	private String name;
	private String description;
	private List<WebServiceParameter> in = new ArrayList<WebServiceParameter>();
	private WebServiceParameter out;

	/**
	 * 
	 * @return the in
	 */
	public List<WebServiceParameter> getIn() {
		return in;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 
	 * @return the out
	 */
	public WebServiceParameter getOut() {
		return out;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @return the endpoint
	 */
	public WebServiceEndPoint getEndpoint() {
		return this.endpoint;
	}

}
