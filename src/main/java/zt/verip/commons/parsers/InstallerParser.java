/*
 * For each class marked @InstallConfigs, registers an IAppInstall class together with the
 * annotation in the shared InstallContext. The class is registered, not an instance, and any error
 * is swallowed.
 */
package zt.verip.commons.parsers;

import zt.verip.commons.annotation.InstallConfigs;
import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.commons.core.IAppInstall;
import zt.verip.commons.core.InstallContext;

@Parser
public class InstallerParser extends AbstractParser {

	public InstallerParser() {}
	@Override
	public String getId() {
		return "__zt_verip_installer_parser";
	}

	@Override
	public int getParserOrder() {
		return -1000;
	}

	@Override
	public void parse(Class<?> c) {
		try {
			InstallConfigs installConfigs = c.getAnnotation(InstallConfigs.class);
			if (installConfigs != null) {
				if (!IAppInstall.class.isAssignableFrom(c)) {
					// An annotated class that is not an installer defers to the annotation's
					// installclass; if that is not an IAppInstall either, nothing is registered.
					c = installConfigs.installclass();
				}
				if (IAppInstall.class.isAssignableFrom(c)) {
					InstallContext.getContext().addInstall((Class<IAppInstall>)c, installConfigs);
				}
			}
		}
		catch (Throwable ex) {}
	}
}
