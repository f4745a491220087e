/*
 * Holds the registered configuration groups in a lazily created singleton. addConfigs puts each
 * group into the system list (level 0) or the user list (any other level). findSys and findUser
 * search those lists in registration order and memoise each key's result, including null when the
 * key is absent. Per-user IUserConfig objects are created once per user name and kept in memory.
 * getUserRuntimeConfig pairs a user's config with every user group.
 */
package zt.verip.commons.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zt.verip.commons.annotation.Configs;

/**
 * 系统管理
 * 全局配置管理
 */
public final class ConfigManager {

	private static ConfigManager instance = null;

	/**
	 * 返回实例
	 * @return
	 */
	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * Default constructor
	 */
	private ConfigManager() {
		// The system config object is created once with the singleton and shared by all callers of
		// getSysconfig.
		this.sysconfig = new SystemConfigImpl();
	}

	private List<ConfigGroupNode> sysconfigs = new ArrayList<ConfigGroupNode>();

	private List<ConfigGroupNode> usrconfigs = new ArrayList<ConfigGroupNode>();

	private Map<String, IUserConfig> userconfig = Collections.synchronizedMap(new HashMap<String, IUserConfig>());;

	private IUserConfig sysconfig = null;

	private Map<String, ConfigNode> syscaches = Collections.synchronizedMap(new HashMap<String, ConfigNode>());

	private Map<String, ConfigNode> usrcaches = Collections.synchronizedMap(new HashMap<String, ConfigNode>());

	/**
	 * 查找配置项
	 * @param key
	 * @return
	 */
	public ConfigNode findConfig(List<ConfigGroupNode> list, String key) {
		ConfigNode cn = null;
		// The first group holding the key wins, so the same key in a later group is shadowed.
		for (ConfigGroupNode gn : list) {
			if ((cn = gn.find(key)) != null)
				return cn;
		}
		return null;
	}

	/**
	 * 查找配置
	 * @param key
	 * @return
	 */
	public ConfigNode findSys(String key) {
		// containsKey rather than a null test lets a cached miss return null without rescanning;
		// cached entries are never removed, so a group added after a lookup does not change that
		// key's result.
		if (syscaches.containsKey(key)) {
			return syscaches.get(key);
		}
		ConfigNode n = findConfig(sysconfigs, key);
		syscaches.put(key, n);
		return n;
	}

	/**
	 * 查找配置
	 * @param key
	 * @return
	 */
	public ConfigNode findUser(String key) {
		if (usrcaches.containsKey(key)) {
			return usrcaches.get(key);
		}
		ConfigNode n = findConfig(usrconfigs, key);
		usrcaches.put(key, n);
		return n;

	}

	public DataList<RuntimeUserConfigGroup> getUserRuntimeConfig(String uid) {
		IUserConfig uc = getInstance().getUserConfig(uid);
		DataList<RuntimeUserConfigGroup> list = new DataList<RuntimeUserConfigGroup>();
		List<ConfigGroupNode> gs = getInstance().getUsrconfigs();
		for (ConfigGroupNode g : gs) {
			list.add(new RuntimeUserConfigGroup(uc, g));
		}
		return list;
	}

	/**
	 * 注册配置文件
	 * @param c <configs level="1" name="平台主框架" cat="user">
	 */
    protected void addConfigs(Configs c) {
        // Only level 0 counts as system; levels such as 1, 2 or -1 all go to the user list.
        if (c.level() == 0)
            sysconfigs.add(new ConfigGroupNode(c));
        else
            usrconfigs.add(new ConfigGroupNode(c));
    }

	/**
	 * 获取用户的配置值
	 * @return
	 */
    public IUserConfig getUserConfig(final String userName) {
        // Unlocked check first, then a re-check under the lock, so two threads asking for the same
        // new user share one instance.
        if (!userconfig.containsKey(userName)) {
            // 存储到内存
            synchronized (this) {
                if (userconfig.containsKey(userName)) {
                    return userconfig.get(userName);
                }

                IUserConfig iu = new UserConfigImpl(userName);
                userconfig.put(userName, iu);
                return iu;
            }

        } else
            return userconfig.get(userName);
    }

	/**
	 * 获取系统配置值
	 * @return
	 */
	public IUserConfig getSysconfig() {
		return this.sysconfig;
	}

	/**
	 * @return the sysconfig
	 */
	public List<ConfigGroupNode> getSysconfigs() {
		return sysconfigs;
	}
    /**
     * @return the usrconfig
     */
    public List<ConfigGroupNode> getUsrconfigs() {
        return usrconfigs;
    }

}
