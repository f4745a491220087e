package zt.verip.commons.core;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.annotation.Config;
import zt.verip.commons.annotation.Configs;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

/**
 * 一级的配置分组
 * 
 * @see ConfigNode
 */
public class ConfigGroupNode extends XMLNode {

	private static final long serialVersionUID = 8288994287953934174L;

	/**
	 * 级别<br>
	 * 0：系统<br>
	 * 1：用户<br>
	 * ...<br>
	 */
	private int level;

	/**
	 * 名称<br>
	 * 可选，默认无名<br>
	 * <Configs name="平台主框架" level="1">
	 * <Config key="webros_def_user_skin" name="个性化模板" type="1"
	 * options="Mumbai,Calcutta,Madrid,Jakata,Paris,Venice" texts="孟买
	 * Mumbai,加尔各答
	 * Calcutta,马德里 Madrid,雅加达 Jakata,巴黎 Paris,威尼斯
	 * Venice">Mumbai</Config>
	 * </Configs>
	 */
	private String name;

	/**
	 * 配置项
	 */
	private List<ConfigNode> configs = new ArrayList<ConfigNode>();

	/**
	 * default constructor
	 */
	public ConfigGroupNode() {
	}

	/**
	 * @param n
	 * @see XMLNode
	 */
	public ConfigGroupNode(Node n) {
		super(n);
		this.parse();
	}

	/**
	 * 运行时初始化
	 */
	public ConfigGroupNode(Configs n) {

		// Built from the annotation, not from XML, so no DOM node is involved.
		level = n.level();
		name = n.name();
		for (Config c : n.configs()) {
			configs.add(new ConfigNode(c));
		}
	}

	/**
	 * 查找
	 * 
	 * @return
	 */
	public ConfigNode find(String key) {
		// Groups are searched by exact key, and the first match wins, so a later duplicate key is
		// never returned. The key must not be null.
		for (ConfigNode cn : this.configs) {
			if (key.equals(cn.getKey())) {
				return cn;
			}
		}
		return null;
	}

	/**
	 * 解析
	 */
    @Override
    protected void parse() {

        // Without a node the fields keep their defaults: level 0 (system), no name, no configs.
        if (node == null) {
            return;
        }
        // A missing level attribute gives 0, which makes the group a system group.
        level = this.getIntAttr("level", 0);
        name = this.getAttribute("name");
        Node[] n = this.selectNodes("config");
        if (n != null) {
            for (Node c : n) {
                configs.add(new ConfigNode(c));
            }
        }

    }

	/**
	 * @return the configCount
	 */
	public int getConfigCount() {
		return configs.size();
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取运行时的配置
	 * 
	 * @param uc
	 * @return
	 */
    public List<RuntimeConfig> getRuntimes(IUserConfig uc) {
        // Every config is paired with the given user's values, in declaration order.
        List<RuntimeConfig> l = new ArrayList<RuntimeConfig>();
        for (ConfigNode c : this.configs) {
            l.add(new RuntimeConfig(c, uc));
        }
        return l;
    }

	/**
	 * 系统配置快速获取
	 * 
	 * @return
	 */
    public List<RuntimeConfig> getSysRuntimes() {
        List<RuntimeConfig> l = new ArrayList<RuntimeConfig>();
        // This is the same as getRuntimes, but with the shared system config.
        IUserConfig uc = ConfigManager.getInstance().getSysconfig();
        for (ConfigNode c : this.configs) {
            l.add(new RuntimeConfig(c, uc));
        }
        return l;
    }

	/**
     * 打印
	 * @see zt.verip.commons.util.XMLNode#getXMLTextString()
     */
    @Override
    public String getXMLTextString() {
        // Emits the group as <configs name level>, followed by each config's XML in order.
        String s = "<configs";
        s += XML.p("name", name);
        s += XML.p("level", level);
        s += ">";
        for (ConfigNode c : this.configs){
            s += c.getXMLTextString();
        }
        s += "</configs>";
        return s;
    }

}
