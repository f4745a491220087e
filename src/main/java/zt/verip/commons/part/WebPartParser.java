/*
 * Turns each public method annotated @WebPart, inherited ones included, into a Part bound to the
 * class and method, and registers it with WebPartFactory. A failure on one method is printed, and
 * the rest continue.
 */
package zt.verip.commons.part;

import java.lang.reflect.Method;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.annotation.WebPart;
import zt.verip.commons.core.AbstractParser;

@Parser
public class WebPartParser extends AbstractParser {

	public WebPartParser() {}

	@Override
	public String getId() {
		return "zhetao_webpart_veripparser";
	}

	@Override
	public int getParserOrder() {
		return -100;
	}

	@Override
	public void parse(Class<?> c) {
		if (c==null) {
			return ;
		}
		Method[] ms = c.getMethods();
		for (Method m : ms) {
			WebPart webPart = m.getAnnotation(WebPart.class);
			if (webPart != null) {
				try {
					Part p = Part.fromConfig(webPart, c, m);
					WebPartFactory.getInstance().addPart(p);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


}
