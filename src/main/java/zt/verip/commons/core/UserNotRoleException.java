/*
 * A checked exception that carries a roles string beside the usual message and cause. Every
 * constructor stores that string, and getRoles returns it unchanged.
 */
package zt.verip.commons.core;

public class UserNotRoleException extends Exception {

	private static final long serialVersionUID = 6112801410969215622L;

	private String roles;

	public UserNotRoleException(String roles) {
		super();
		this.roles = roles;
	}

	public UserNotRoleException(String roles, String message) {
		super(message);
		this.roles = roles;
	}

	public UserNotRoleException(String roles, Throwable cause) {
		super(cause);
		this.roles = roles;
	}

	public UserNotRoleException(String roles, String message, Throwable cause) {
		super(message, cause);
		this.roles = roles;
	}

	public String getRoles() {
		return roles;
	}
}
