/*
 * Wraps an arbitrary organisation object and reads its id and name through BeanHelper. The
 * name-based constructor, when user support is enabled, calls a static findByPrimaryKey(String) by
 * reflection on the configured organisation class. Any Throwable leaves raw null.
 */
package zt.verip.commons.core;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.beans.BeanHelper;

public class CUserOrg {

	private Object raw = null;

	public CUserOrg() {
		//default constructor
	}

	public CUserOrg(String username) {
		try {
            if (GlobalContext.getInstance().getIsUserSupport()) {
                Class<?> u = GlobalContext.getInstance()
                        .getUserSupport().getUserOrgImpl();
                if (u != null) {
                    raw = u.getMethod("findByPrimaryKey", String.class).invoke(u,
                            username);
                }
            }
		} catch (Throwable ex) {
		}
	}

	public CUserOrg(Object ruser) {
		raw = ruser;
	}

	/**
	 * Unlike the constructor, only Exception is caught here, so an Error from the property read
	 * propagates.
	 */
	private String p(String name) {
		try {
			return (String) BeanHelper.getProperty(raw, name);
		} catch (Exception ex) {
			return null;
		}
	}

	public String getId() {
		return p("id");
	}

	public String getName() {
		return p("name");
	}

	public Object getRaw() {
		return raw;
	}

	public void setRaw(Object raw) {
		this.raw = raw;
	}

	public static CUserOrg findByPrimaryKey(String userName) {

		return new CUserOrg(userName);
	}

}
