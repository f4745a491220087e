/*
 * Parser options map; TMLParser reads the "charset" and "basedir" keys.
 */
package zt.verip.commons.template;

import java.util.HashMap;

public class TMLParserContext extends HashMap<String,Object> {
	private static final long serialVersionUID = 2215982804755430922L;
	
	
}
