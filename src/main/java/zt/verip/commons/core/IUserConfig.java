/*
 * Keyed settings read as int, long or String, with optional defaults, plus set and save.
 */
package zt.verip.commons.core;

public interface IUserConfig
{
	public int getInt(String key);
	public int getInt(String key, int defaultValue);
	public long getLong(String key);
	public long getLong(String key, long defaultValue);
	public String get(String key);
	public String get(String key, String defaultValue);
	public void set(String key, String value);
	public void save();
}
