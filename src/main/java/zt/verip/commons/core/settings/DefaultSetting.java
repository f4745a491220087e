/*
 * Answers each key from ConfigManager's system configuration and reports level -10, which any
 * replacement passed to VeripGlobalSetting.addImpl must exceed.
 */
package zt.verip.commons.core.settings;

import zt.verip.commons.core.ConfigManager;

/**
 *默认设置读取类，数据来自ConfigManager的系统配置
 */
public class DefaultSetting implements IGlobalSetting {

	@Override
	public String getData(String key){		
		return ConfigManager.getInstance().getSysconfig().get(key);
	}

	@Override
	public int getLevel() {
		return -10;
	}

}
