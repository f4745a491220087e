/*
 * Pairs a configuration definition node with a user configuration store; getData looks up the
 * node's key in the store and falls back to the node's default value.
 */
package zt.verip.commons.core;

public class RuntimeConfig{

	private ConfigNode node;
	
	private IUserConfig datas;
	
	public RuntimeConfig(ConfigNode node, IUserConfig uc){
		this.node = node;
		this.datas = uc;
	}

	public ConfigNode getNode() {
		return node;
	}

	public void setNode(ConfigNode node) {
		this.node = node;
	}

	public IUserConfig getDatas() {
		return datas;
	}

	public void setDatas(IUserConfig datas) {
		this.datas = datas;
	}

	public String getData() {
		return datas.get(node.getKey(),node.getDefaultValue());
	}
	
}
