/*
 * Checked exception that DTM parsing throws when input text lacks an accepted date shape, with the
 * usual message and cause constructors.
 */
package zt.verip.commons.util;

/**
 * 日期格式转换异常
 * @see DTM
 */
public class DateFormatException extends Exception {
	private static final long serialVersionUID = 2026477820238566245L;

	public DateFormatException(){
		super();
	}

	public DateFormatException(String message, Throwable cause) {
		super(message, cause);
	}

	public DateFormatException(String message) {
		super(message);
	}

	public DateFormatException(Throwable cause) {
		super(cause);
	}

}
