/*
 * Unchecked VeripException subtype that can only be built with a message, optionally with a cause.
 */
package zt.verip.commons;

public class VeripMessageException extends VeripException {

	private static final long serialVersionUID = 475604229516652632L;

	public VeripMessageException(String message, Throwable cause) {
		super(message, cause);
	}

	public VeripMessageException(String message) {
		super(message);
	}

}
