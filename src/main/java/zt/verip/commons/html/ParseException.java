package zt.verip.commons.html;

/**
 * Thrown when a template can not be parsed.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;
}
