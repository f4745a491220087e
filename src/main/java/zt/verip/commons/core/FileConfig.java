/*
 * Loads a DataMap from a file once per file name and caches it in a static map; the lock makes
 * concurrent first calls share one instance.
 */
package zt.verip.commons.core;

// 从文件读取的配置类，按文件名缓存
public class FileConfig extends DataMap
{
	private static final long serialVersionUID = -6374596797724002929L;
	private FileConfig()
	{
	}
	private static DataMap configs = new DataMap();
	public static FileConfig getConfig(String file)
	{
		synchronized(configs)
		{
			if(configs.containsKey(file))
			{
				return (FileConfig) configs.getData(file);
			}
			FileConfig fc = new FileConfig();
			fc.loadDataFromFile(file);
			configs.put(file, fc);
			return fc;
		}
	}
}
