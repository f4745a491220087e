/*
 * Unchecked exception thrown by XMLDataTable when updating or removing a key it does not hold; the
 * message is the key.
 */
package zt.verip.commons.xmldatabase;

public class ObjectKeyNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -1896203244896606979L;

	public ObjectKeyNotFoundException() {
		super();
	}

	public ObjectKeyNotFoundException(String message) {
		super(message);
	}

	public ObjectKeyNotFoundException(Throwable cause) {
		super(cause);
	}

	public ObjectKeyNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
