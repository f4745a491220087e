/*
 * Unchecked exception that APIManager.execute throws for an unregistered API name or for any
 * failure while invoking the registered method.
 */
package zt.verip.commons.api;

public class APIExecuteException extends RuntimeException {
	private static final long serialVersionUID = 3821630438977757479L;

	public APIExecuteException() {
		super();
	}

	public APIExecuteException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public APIExecuteException(final String message) {
		super(message);
	}

	public APIExecuteException(final Throwable cause) {
		super(cause);
	}
}
