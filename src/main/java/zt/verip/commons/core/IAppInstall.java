/*
 * Contract for one install step: InstallContext runs executeInstall only while getStatus is 0,
 * then saves getStatus under getKey.
 */
package zt.verip.commons.core;

import zt.verip.commons.VeripContext;
import zt.verip.commons.annotation.InstallConfigs;

/*
	App Installer interface, for init some app config
*/
public interface IAppInstall extends Comparable<IAppInstall>
{
	public void executeInstall(VeripContext ctx, InstallContext installContext);
	public InstallConfigs getConfigs();
	public void setConfigs(InstallConfigs configs);
	public DataList<ConfigNode> getConfigNodes();
	public void setStatus(int status);
	public int getStatus();
	public String getKey();
}
