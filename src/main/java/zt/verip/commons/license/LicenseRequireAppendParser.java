/*
 * Reads LicenseRequireAppend from each scanned class and appends its items to the node already
 * registered with that id.
 */
package zt.verip.commons.license;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;

@Parser
public final class LicenseRequireAppendParser extends AbstractParser {

	@Override
	public String getId() {
		return "__verip_license_require_append_parser";
	}

	@Override
	public int getParserOrder() {
		return -99999;
	}

	@Override
	public void parse(Class<?> c) {
		if (c == null) {
			return;
		}
		
		LicenseRequireAppend p = c.getAnnotation(LicenseRequireAppend.class);
		
		if (p != null) {
			try {
				for (LicenseItem it : p.items()) {
					// addGrantItem throws when no node has this id yet; the Throwable is
					// swallowed, so that annotation's items are dropped without notice.
					LicenseRequireManager.getManager().addGrantItem(p.id(), it);
				}
			} catch (Throwable e) {
			}
		}
	}
}
