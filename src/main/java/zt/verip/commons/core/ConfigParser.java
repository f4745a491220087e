/*
 * Registers any @Configs annotation found on a scanned class with ConfigManager. Order -2000 sorts
 * it ahead of parsers with higher order values.
 */
package zt.verip.commons.core;

import zt.verip.commons.annotation.Configs;
import zt.verip.commons.annotation.Parser;

/**
 * configuration with annotation
 *
 */
@Parser
public class ConfigParser extends AbstractParser {

	@Override
	public String getId() {
		return "verip_config_item_parses";
	}

	@Override
	public int getParserOrder() {
		return -2000;
	}

	@Override
	public void parse(Class<?> c) {
		try {
			Configs cs = c.getAnnotation(Configs.class);
			if (cs != null) {
				ConfigManager.getInstance().addConfigs(cs);
			}
		} catch (Exception ex) {
			// Failures are only printed, so one bad class does not stop the scan.
			ex.printStackTrace();
		}
	}

}
