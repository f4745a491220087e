/*
 * Keeps one lazily created registry of endpoints by name. A null endpoint is ignored and a new
 * name is stored. For a repeated name, the newcomer's executor is added to the stored endpoint,
 * unless the stored one is of type LOCAL.
 */
package zt.verip.commons.webservice;

import java.util.HashMap;

public class WebServiceEndPointManager {

	private static WebServiceEndPointManager instance = null;

	private WebServiceEndPointManager() {
	}

	public static WebServiceEndPointManager getInstance() {
		if (instance == null) {
			instance = new WebServiceEndPointManager();
		}
		return instance;
	}

	HashMap<String, WebServiceEndPoint> endpoints = new HashMap<String, WebServiceEndPoint>();

	public void addEndPoint(WebServiceEndPoint ep) {
		if (ep == null) {
			return;
		}
		if (endpoints.containsKey(ep.getName())) {
			WebServiceEndPoint old = endpoints.get(ep.getName());
			if (old.getType() == WebServiceEndPoint.LOCAL) {
				// type 0 的EndPoint不会再收纳新的executor
				return;
			}
			// 其他类型的EndPoint可以增加实现类
			old.addExecutor(ep.getExecutor());
			return;
		}
		endpoints.put(ep.getName(), ep);
	}

}
