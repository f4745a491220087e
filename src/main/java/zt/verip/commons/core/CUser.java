/*
 * Wraps an arbitrary user object and reads named string properties from it through BeanHelper. The
 * name-based constructor looks the user up only when user support is enabled. It calls a static
 * findByPrimaryKey(String) by reflection on the configured user implementation class. Any failure
 * leaves raw null.
 */
package zt.verip.commons.core;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.beans.BeanHelper;

public class CUser {

	private Object raw = null;

	public CUser() {
		//default constructor
	}

	public CUser(String username) {
        try {
            if (GlobalContext.getInstance().getIsUserSupport()) {
                Class<?> u = GlobalContext.getInstance()
                        .getUserSupport().getUserImpl();
                if (u != null) {
                    // The Class object is passed as the invoke target; for a static method Java
                    // reflection ignores the target.
                    raw = u.getMethod("findByPrimaryKey", String.class).invoke(u,
                            username);
                }
            }
        } catch (Exception ex) {

        }
	}

	public CUser(Object ruser) {
		raw = ruser;
	}

	/**
	 * Catches Throwable, so a null raw object, a missing property or a non-String value all yield
	 * null.
	 */
	private String p(String name) {
		try {
			return (String) BeanHelper.getProperty(raw, name);
		} catch (Throwable ex) {
			return null;
		}
	}

	public String getUserName() {
		return p("userName");
	}

	public String getTrueName() {
		return p("trueName");
	}

	public String getPassWord() {
		return p("passWord");
	}

	public String getRoles() {
		return p("roles");
	}

	public String getOrgId() {
		return p("orgId");
	}

	public String getFirstName() {
		return p("firstName");
	}

	public String getLastName() {
		return p("lastName");
	}

	public String getNickName() {
		return p("nickName");
	}

	public Object getRaw() {
		return raw;
	}

	public void setRaw(Object raw) {
		this.raw = raw;
	}

	public static CUser findByPrimaryKey(String userName) {

		return new CUser(userName);
	}

}
