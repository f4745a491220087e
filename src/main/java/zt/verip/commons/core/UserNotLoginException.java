package zt.verip.commons.core;

/**
 * Thrown when an action needs a logged-in user and there is none.
 */
public class UserNotLoginException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserNotLoginException() {
		super();
	}
}
