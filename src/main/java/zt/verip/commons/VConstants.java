package zt.verip.commons;

/**
 * Web状态
 *
 */
public interface VConstants {
/**
 * These codes reuse HTTP numbers, but 401 to 406 carry the meanings documented here, not the
 * standard HTTP reasons.
 */
final class VStatus {
	
	/**
	 * 0 is not an HTTP code. It marks a status that has not been set.
	 */
	public static final int STATUS_UNKNOWN = 0;
	/**
	 * Status code (200) indicating the request succeeded normally.
	 */
	public static final int STATUS_OK = 200;
	/**
	 * Status code (401) indicating the request sent by the client was
	 * syntactically incorrect.
	 */
	public static final int STATUS_INVALIDDATA = 401;
	/**
	 * Status code (402) indicating the password to login error.
	 */
	public static final int STATUS_PASSWORDERROR = 402;
	/**
	 * Status code (403) indicating the verification code error.
	 */
	public static final int STATUS_VCODEERROR = 403;
	/**
	 * Status code (404) indicating that the requested resource is not
	 * available.
	 */
	public static final int STATUS_NOTFOUND = 404;
	/**
	 * Status code (405) indicating not login access the login resource is
	 * available.
	 */
	public static final int STATUS_NOTLOGIN = 405;
	/**
	 * Status code (406) indicating to login role Invalid.
	 */
	public static final int STATUS_NOROLE = 406;
	/**
	 * Status code (500) indicating an error inside the HTTP server which
	 * prevented it from fulfilling the request.
	 */
	public static final int STATUS_ERROR = 500;
}
}
