/*
 * Routes every setting lookup through one shared IGlobalSetting, which starts as DefaultSetting
 * and is swapped by addImpl only for an implementation of strictly higher level. getConfig turns
 * any exception from that implementation into null. getInt and getLong pass the raw text and the
 * default to ZT's parsers, while getBool maps null or empty text to its default itself.
 */
package zt.verip.commons.core.settings;

import zt.verip.commons.ZT;

/**
 * 全局配置处理，默认使用DefaultSetting，<br>
 * 可通过addImpl添加IGlobalSetting实现，等级更高的实现会替换当前实现<br>
 */
public final class VeripGlobalSetting {

	private static IGlobalSetting settingImpl = new DefaultSetting();

	/**
	 * 获取字符串配置
	 */
	public static String getConfig(String key) {
		if (VeripGlobalSetting.settingImpl == null) {
			return null;
		}
		try {
			return settingImpl.getData(key);
		} catch (Throwable tx) {
			return null;
		}
	}

	/**
	 * 获取长整型配置
	 */
	public static long getLong(String key, long def) {
		return ZT.parseLong(getConfig(key), def);
	}

	/**
	 * 获取长整型配置
	 */
	public static long getLong(String key) {
		return ZT.parseLong(getConfig(key), 0L);
	}

	
	/**
	 * 获取整型配置
	 */
	public static int getInt(String key, int def) {
		return ZT.parseInt(getConfig(key), def);
	}

	/**
	 * 获取整型配置
	 */
	public static int getInt(String key) {
		return ZT.parseInt(getConfig(key), 0);
	}
	
	
	/**
	 * 获得boolean类型的配置
	 */
	public static boolean getBool(String key, boolean def) {
		String v = getConfig(key);
		if (v == null || "".equals(v)) {
			return def;
		}
		// Only "true" or "yes" in any case, or exactly "1", give true; other non-empty text such
		// as "no" or "on" gives false rather than the default.
		return "true".equalsIgnoreCase(v) || "yes".equalsIgnoreCase(v)
				|| "1".equals(v);
	}
	
	
	/**
	 * 获得boolean类型的配置,默认返回false
	 */
	public static boolean getBool(String key) {
		return getBool(key, false);
	}

	/**
	 * 获取当前实现接口类
	 */
	public static IGlobalSetting getSettingImpl() {
		return settingImpl;
	}

	/**
	 * 添加接口实现,默认实现是DefaultSetting,只有等级更高的实现才会替换当前实现
	 */
	public static synchronized void addImpl(IGlobalSetting v) {
		if (VeripGlobalSetting.settingImpl == null) {
			VeripGlobalSetting.settingImpl = v;
		} else if (v == null) {
			return;
		} else if (VeripGlobalSetting.settingImpl.getLevel() < v.getLevel()) {
			VeripGlobalSetting.settingImpl = v;
		}
	}

}
