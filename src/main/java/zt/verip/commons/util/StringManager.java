/*
 * Offers one static method that forwards to VeripRuntimeConfig.getInstance().
 */
package zt.verip.commons.util;

import zt.verip.commons.core.VeripRuntimeConfig;

/**
 * 程序语言StringManager
 */
public final class StringManager {
	/**
	 * 取多语言辅助类
	 *
	 * @return VeripRuntimeConfig
	 */
	public static VeripRuntimeConfig getInstance() {
		// Nothing is cached here, so each call asks VeripRuntimeConfig again.
		return VeripRuntimeConfig.getInstance();
	}
}
