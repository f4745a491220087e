package zt.verip.commons.core;

import org.w3c.dom.Node;

import zt.verip.commons.annotation.Config;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

/**
 * 配置项，单个配置项 <br> <code><pre>
 * &lt;config key="def_webos_showan&quot; name="是否显示动画&quot; type="0&quot;
 * level="0&quot; def=&quot;true" /&gt; &lt;config key="def_webos_user_skin&quot;
 * name="个性化模板&quot; type="1&quot; level="1&quot;
 * options=&quot;u,calcuta&quot; texts=&quot;孟买,加尔各答&quot; /&gt; </pre></code>
 *
 * @see ConfigManager
 */
public class ConfigNode extends XMLNode {

	private static final long serialVersionUID = 8591581254139043724L;
	/**
	 * 配置项的key<br> def_webos_showan
	 */
	public String key;
	/**
	 * 配置项的名称<br> 是否显示动画<br>显示两周以内的信息
	 */
	public String name;
	/**
	 * 默认值<br> true
	 */
	public String defaultValue;
	/**
	 * 类型
	 */
	public int type = 0;
	/**
	 * 级别<br> 0：系统<br> 1：用户<br> ...<br>
	 */
	public int level = 0;
	/**
	 * 帮助信息<br> 帮什么东西的
	 */
	public String helptext;
	/**
	 * 帮助的url<br>
	 */
	public String helpurl;
	/**
	 * 标准通用设置<br>
	 */
	public boolean standard = false;
	/**
	 * 选项<br> 单选、多选的值项目<br> u,calcuta
	 */
	public String[] options = new String[0];
	/**
	 * 选项的文字号<br> 可选<br> 孟买,加尔各答
	 */
	public String[] texts = new String[0];

	/**
	 * default constructor
	 */
	public ConfigNode() {

	}

	/**
	 * @param n
	 * @see XMLNode
	 */
	public ConfigNode(Node n) {
		super(n);
		parse();
	}

	public ConfigNode(Config n) {
		key = n.key();
		name = n.name();
		defaultValue = n.value();
		type = n.type();
		level = n.level();
		options = n.options();
		texts = n.texts();
		standard = n.standard();

		helptext = n.helptext();
		helpurl = n.helpurl();

	}

	/**
	 * 从XML节点读取配置项
	 */
	@Override
	protected void parse() {
		if (node == null) {
			return;
		}
		// Each attribute may be absent. A missing key or name stays null.
		key = getAttribute("key");
		name = getAttribute("name");
		// The default value comes from the element text, not from an attribute.
		defaultValue = getValue();
		// A missing or absent type or level falls back to 0. A level of 0 means system.
		type = getIntAttr("type", 0);
		level = getIntAttr("level", 0);
		helptext = getAttribute("helptext");
		helpurl = getAttribute("helpurl");
		// Only "true" in any letter case enables standard. Any other value or a missing attribute
		// leaves it false.
		standard = "true".equalsIgnoreCase(getAttribute("standard"));
		String s = getAttribute("options");
		if (s != null) {
			// Without the attribute the array stays empty, never null. String.split drops trailing
			// empties: "u,calcuta," gives ["u","calcuta"].
			options = s.split(",");
		}
		s = getAttribute("texts");
		if (s != null) {
			texts = s.split(",");
		}
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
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
	 * @return the defaultValue
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue the defaultValue to set
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * 可选值
	 *
	 * @return
	 */
	public String[] getOptions() {

		return options;
	}

	/**
	 * 可选值对应的名字
	 *
	 * @return
	 */
	public String[] getTexts() {
		return texts;
	}

	/**
	 * 打印
	 *
	 * @see zt.verip.commons.util.XMLNode#getXMLTextString()
	 */
	@Override
	public String getXMLTextString() {
		String s = "<config";
		s += XML.p("key", key);
		s += XML.p("name", name);
		s += XML.p("type", type);
		s += XML.p("level", level);
		// The default value is written as a "def" attribute, while parse reads it from element
		// text.
		s += XML.p("def", defaultValue);

		s += XML.p("helptext", helptext);
		s += XML.p("helpurl", helpurl);
		s += XML.p("standard", standard);

		s += ">";
		// Options and texts are paired by index only when the counts match. Otherwise each option
		// shows its own id as its text. For example, options "u,calcuta" with one text produce two
		// options labelled "u" and "calcuta".
		if (options.length == texts.length) {
			for (int i = 0; i < options.length; i++) {
				s += "<option id=\"" + XML.es(options[i]) + "\">"
						+ XML.es(texts[i]) + "</option>";

			}
		} else {
			for (int i = 0; i < options.length; i++) {
				s += "<option id=\"" + XML.es(options[i]) + "\">"
						+ XML.es(options[i]) + "</option>";
			}
		}
		s += "</config>";
		return s;
	}

	/**
	 * @return the helptext
	 */
	public String getHelptext() {
		return helptext;
	}

	/**
	 * @param helptext the helptext to set
	 */
	public void setHelptext(String helptext) {
		this.helptext = helptext;
	}

	/**
	 * @return the helpurl
	 */
	public String getHelpurl() {
		return helpurl;
	}

	/**
	 * @param helpurl the helpurl to set
	 */
	public void setHelpurl(String helpurl) {
		this.helpurl = helpurl;
	}

	/**
	 * @return the standard
	 */
	public boolean isStandard() {
		return standard;
	}

	/**
	 * @return the standard
	 */
	public boolean getStandard() {
		return standard;
	}

	/**
	 * @param standard the standard to set
	 */
	public void setStandard(boolean standard) {
		this.standard = standard;
	}
}
