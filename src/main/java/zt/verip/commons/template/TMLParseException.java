/*
 * Unchecked exception that TMLParser throws when a tag cannot be opened or matched.
 */
package zt.verip.commons.template;

public class TMLParseException extends RuntimeException {
	
	private static final long serialVersionUID = 5858520888123803643L;

	public TMLParseException() {
	}

	public TMLParseException(String message, Throwable cause) {
		super(message, cause);
	}

	public TMLParseException(String message) {
		super(message);
	}

	public TMLParseException(Throwable cause) {
		super(cause);
	}

}
