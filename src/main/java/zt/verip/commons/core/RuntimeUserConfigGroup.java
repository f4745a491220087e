/*
 * Binds a group definition to one user configuration store so the group's runtime entries are
 * resolved against that store; the count comes from the definition alone.
 */
package zt.verip.commons.core;

import java.util.List;

public class RuntimeUserConfigGroup{


	IUserConfig uc;
	
	ConfigGroupNode gn;
	
	public RuntimeUserConfigGroup(IUserConfig uc,ConfigGroupNode gn){
		this.uc = uc;
		this.gn = gn;
	}
	
	public List<RuntimeConfig> getRuntimes(){
		return gn.getRuntimes(uc);
	}

	public int getConfigCount(){
		return gn.getConfigCount();
	}
	
	public IUserConfig getUc() {
		return uc;
	}

	public void setUc(IUserConfig uc) {
		this.uc = uc;
	}

	public ConfigGroupNode getGn() {
		return gn;
	}

	public void setGn(ConfigGroupNode gn) {
		this.gn = gn;
	}
	
}
