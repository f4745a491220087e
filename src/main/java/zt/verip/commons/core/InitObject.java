/*
 * Single callback that receives the GlobalContext during initialization.
 */
package zt.verip.commons.core;

import zt.verip.commons.GlobalContext;

public interface InitObject
{
	public void init(GlobalContext ctx);
}
