/*
 * Unchecked exception that EQ throws when a name is unknown or an expression does not reduce to
 * one number.
 */
package zt.verip.commons.eq;

public class EQException extends RuntimeException {

	private static final long serialVersionUID = -2730863460921622134L;

	public EQException() {
		super();
	}

	public EQException(String message, Throwable cause) {
		super(message, cause);
	}

	public EQException(String message) {
		super(message);
	}

	public EQException(Throwable cause) {
		super(cause);
	}

}
