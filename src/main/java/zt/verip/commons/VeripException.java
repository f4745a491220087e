/*
 * Unchecked base exception, offering all four usual RuntimeException constructor forms so callers
 * need not declare it.
 */
package zt.verip.commons;

public class VeripException extends RuntimeException {
	private static final long serialVersionUID = -810974974001661415L;
	public VeripException(){
		super();
	}
	public VeripException(String message, Throwable cause) {
		super(message, cause);
	}
	public VeripException(String message) {
		super(message);
	}
	public VeripException(Throwable cause) {
		super(cause);
	}
}
