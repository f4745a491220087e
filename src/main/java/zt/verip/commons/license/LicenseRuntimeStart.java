/*
 * The class carries @Init and implements InitObject; its init starts the RuntimeUsedThread
 * singleton.
 */
package zt.verip.commons.license;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.annotation.Init;
import zt.verip.commons.core.InitObject;

@Init
public class LicenseRuntimeStart implements InitObject{

	@Override
	public void init(GlobalContext globalContext) {
		RuntimeUsedThread.getInstance().start();
	}

}
