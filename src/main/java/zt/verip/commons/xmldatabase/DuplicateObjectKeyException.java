/*
 * Unchecked exception thrown by XMLDataTable.addData when a row with the same key already exists;
 * the message is that key.
 */
package zt.verip.commons.xmldatabase;

public class DuplicateObjectKeyException extends RuntimeException {

	private static final long serialVersionUID = 1103601140721111246L;

	public DuplicateObjectKeyException() {
		super();
	}

	public DuplicateObjectKeyException(String message) {
		super(message);
	}

	public DuplicateObjectKeyException(Throwable cause) {
		super(cause);
	}

	public DuplicateObjectKeyException(String message, Throwable cause) {
		super(message, cause);
	}

}
