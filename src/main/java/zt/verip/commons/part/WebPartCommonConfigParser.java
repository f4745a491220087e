/*
 * Expands the webpart-config attribute of a WebPartContext into separate attributes, one per
 * semicolon-separated entry.
 */
package zt.verip.commons.part;

/**
 * 通用的参数解析器
 *
 */
public final class WebPartCommonConfigParser {

	public static void parseGeneralParams(WebPartContext ctx) {
		try {
			String gconfig = (String)ctx.getAttribute("webpart-config");

			if (gconfig != null) {
				String[] gc = gconfig.split(";");

				for (String g:gc) {
					try {
						// Splits at the first # only: "width#300; border" yields width=300 and
						// border=true, and a#b#c yields a=b#c.
						String[] ga = g.trim().split("#",2);
						if (ga.length == 2) {
							ctx.addAttribute(ga[0].trim(), ga[1].trim());
						} else {
							ctx.addAttribute(ga[0].trim(), "true");
						}
					} catch(Exception e) {}
				}

			} // end gconfig != null
		} catch(Exception e) {}
	}
}
