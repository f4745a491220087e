/*
 * Kinds for WebPart.type; RETURN_STRING is that element's default.
 */
package zt.verip.commons.annotation;

public enum WebPartType {
	JSP_PART, RETURN_STRING, NO_HTML, CTX_PART, FILE_INCLUDE
}
