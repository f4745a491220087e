/*
 * Wraps the JVM policy and security manager so that no call here throws: failures either return a
 * fallback value or are swallowed. getPermissions asks the installed Policy what it grants to a
 * protection domain whose code source has no location and no signers and which has no principals,
 * then copies the result into a DataList. refresh reloads that Policy, and hasStartPolicy and
 * startPolicy check for and install a default SecurityManager.
 */
package zt.verip.commons.core.security;

import java.security.CodeSigner;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.util.Enumeration;

import zt.verip.commons.core.DataList;

/**
 * JVM安全管理类
 */
public final class VPolicy {

	/**
	 * The same instance is returned for every failed lookup, so all failing callers share this one
	 * list.
	 */
	private static DataList<Permission> defList = new DataList<Permission>();

	/**
	 * 获取权限列表
	 */
	public static DataList<Permission> getPermissions() {

		try {

			// 构造代码源
			CodeSigner[] cSign = null;
			CodeSource cSource = new CodeSource(null, cSign);

			// 构造安全域
			Principal[] principals = new Principal[0];
			ProtectionDomain pDomain = new ProtectionDomain(cSource, null, null,
					principals);

			// 获取权限列表
			Policy policy = Policy.getPolicy();
			PermissionCollection permCollect = policy.getPermissions(pDomain);
			Enumeration<Permission> permList = permCollect.elements();
			return DataList.valueOf(permList);

		} catch (Throwable ex) {
			return defList;
		}

	}

	/**
	 * 刷新
	 */
	public static void refresh() {
		try {
			Policy policy = Policy.getPolicy();
			if (policy != null) {
				policy.refresh();
			}
		} catch (Throwable ex) {
			// ignore
		}
	}

	/**
	 * 安全管理器是否生效
	 */
	public static boolean hasStartPolicy() {
		try {
			SecurityManager sm = System.getSecurityManager();
			return sm != null;
		} catch (Throwable ex) {
			return false;
		}
	}

	/**
	 * 为当前程序启动默认安全管理器
	 */
	public static void startPolicy() {
		try {			
			SecurityManager sm = System.getSecurityManager();
			if (sm == null) {
				// Installs only when none is active; a refused install is swallowed, so
				// hasStartPolicy is the way to learn whether a manager is in effect.
				System.setSecurityManager(new SecurityManager());
			}
		} catch (Throwable ex) {
			// ignore
		}
	}

}
