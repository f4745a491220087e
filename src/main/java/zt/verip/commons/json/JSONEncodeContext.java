/*
 * Encoding context for JSON, sharing one default instance DEF_CTX.
 */
package zt.verip.commons.json;

import zt.verip.commons.core.DataEncodeContext;

public class JSONEncodeContext extends DataEncodeContext{
	public static final JSONEncodeContext DEF_CTX = new JSONEncodeContext();
}
