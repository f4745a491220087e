/*
 * Registers each class's LicenseRequire annotation with LicenseRequireManager. Its order value is
 * far below the append parser's -99999, and any failure during registration is swallowed.
 */
package zt.verip.commons.license;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;

@Parser
public final class LicenseRequireParser extends AbstractParser {

	@Override
	public String getId() {
		return "__verip_license_require_parser";
	}

	@Override
	public int getParserOrder() {
		return -9999999;
	}

	@Override
	public void parse(Class<?> c) {
		if (c == null) {
			return;
		}
		
		LicenseRequire p = c.getAnnotation(LicenseRequire.class);
		
		if (p != null) {
			try {
				LicenseRequireManager.getManager().addItem(p);
			} catch (Throwable e) {
			}
		}
	}
}
