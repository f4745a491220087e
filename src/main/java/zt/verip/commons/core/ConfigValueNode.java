package zt.verip.commons.core;

import org.w3c.dom.Node;

import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

/**
 * 配置数据值<br>
 * <code><pre>
 * <config name="def_webos_showan">false</config>
 * </pre></code>
 * @see ConfigNode
 */
public class ConfigValueNode extends XMLNode{

    private static final long serialVersionUID = 881554784589687911L;
	private String name;

	private String data;

	public ConfigValueNode(){

	}

	/**
	 * @param n
	 * @see XMLNode
	 */
	public ConfigValueNode(Node n) {
        super(n);
		parse();
	}

	/**
	 * 从XML节点读取名称和值
	 */
    @Override
    protected void parse() {
        if (node == null) {
            return;
        }
        name = this.getAttribute("name");
        // The value is the element text, and the name comes from the "name" attribute.
        data = this.getValue();
    }

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}
    /**
     * @return the data
     */
    public String getSysData() {
        // A null or empty value falls back to the default declared for this name among the system
        // configs.
        if (data != null && !"".equals(data)) {
            return data;
        } else {
            ConfigNode cn = ConfigManager.getInstance().findSys(this.name);
            return cn.getDefaultValue();
        }
    }
    /**
     * @return the data
     */
    public String getUsrData() {
        // Same as getSysData, but the fallback default comes from the user config declarations.
        if (data != null && !"".equals(data)) {
            return data;
        } else {
            ConfigNode cn = ConfigManager.getInstance().findUser(this.name);
            return cn.getDefaultValue();
        }
    }

	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 打印
	 * @see zt.verip.commons.util.XMLNode#getXMLTextString()
	 */
	@Override
	public String getXMLTextString() {
		// Both name and data are escaped, so their values can safely contain markup characters.
		return "<config name=\"" + XML.es(name) + "\">" + XML.es(data)
				+ "</config>";
	}

}
