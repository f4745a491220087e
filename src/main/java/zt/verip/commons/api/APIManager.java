/*
 * Keeps a single shared map from qualified API name to API wrapper. add fills the map, and the
 * lookups and the static execute and exec helpers read it. Registering a second method under the
 * same name replaces the first entry.
 */
package zt.verip.commons.api;

import java.lang.reflect.Method;
import java.util.HashMap;

import zt.verip.commons.core.DataList;

public final class APIManager {
	static APIManager instance = null;

	public static APIManager getManager() {
		if (null == instance) {
			instance = new APIManager();
		}
		return instance;
	}

	private APIManager() {
	}

	HashMap<String, API> apis = new HashMap<String, API>();

	public void add(final Method m, final Object ins, final String apinames) {
		try {
			APIDefine ad = m.getAnnotation(APIDefine.class);
			if (ad != null) {
				String n = ad.name();
				// Names read prefix.member: prefix Order with annotation name list gives
				// Order.list, while an empty name on method find gives Order.find.
				if (n != null && !"".equals(n)) {
					n = apinames + "." + ad.name();
				} else {
					n = apinames + "." + m.getName();
				}
				API api = new API(n, ad.desc(), ins, m);
				apis.put(api.getName(), api);
			}

		} catch (Exception ex) {
		}
	}

	public API getAPI(final String api) {
		return apis.get(api);
	}

	public boolean hasAPI(final String api) {
		return apis.containsKey(api);
	}

	public DataList<API> getApis() {
		return DataList.valueOf(apis);
	}

	public static Object execute(final String api, final Object... args) {
		APIManager am = getManager();
		if (am.apis.containsKey(api)) {
			try {
				// A method that throws arrives here as InvocationTargetException and becomes the
				// cause of the APIExecuteException.
				return (am.apis.get(api)).execute(args);
			} catch (Exception e) {
				throw new APIExecuteException(api + " InvokeRuntimeError.", e);
			}
		}
		throw new APIExecuteException(api + " APINotFound.");
	}

	@SuppressWarnings("unchecked")
	public static <T> T exec(final String api, final Object... args) {
		return (T) execute(api, args);
	}

}
