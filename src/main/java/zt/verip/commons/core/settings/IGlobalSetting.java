package zt.verip.commons.core.settings;

/**
 *系统配置接口
 */
public interface IGlobalSetting {

	/**
	 * 获取配置数据
	 * @param key 配置key
	 * @return 返回系统配置数据
	 */
	public String getData(String key);
	
	/**
	 * 配置的重要等级，只有等级比现在高才会被替换
	 */
	public int getLevel();
}
