/*
 * Keeps login state as three attributes on a UserAuthContext: the user id, the login time and the
 * last-active time, both in epoch milliseconds. login writes all three, and logout removes them
 * and invalidates the context; each then fires a user event and ignores any exception from
 * building or firing it. isLogin tests only that the id attribute is non-null, and checkLogin,
 * checkRoles and getCurrentLoginUserName build on it. Reading the current user name also refreshes
 * last-active. The user, implementation class, app id, action and password hooks return empty
 * defaults.
 */
package zt.verip.commons.core;

import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;

/**
 * 用户框架支持的抽象实现（提供的完善而必备的的API）
 * 
 * @see IUserSupport
 */
public abstract class AbstractUserSupport implements IUserSupport {



	@Override
	public void checkLogin(UserAuthContext ctx) throws UserNotLoginException {
		if (!isLogin(ctx)) {
			throw new UserNotLoginException();
		}

	}

	@Override
	public void checkRoles(UserAuthContext ctx, String roles)
			throws UserNotLoginException, UserNotRoleException {
		// Login is checked first, so a caller who is not logged in gets UserNotLoginException
		// rather than a role failure.
		checkLogin(ctx);
		if (!hasRoles(ctx, roles)) {
			throw new UserNotRoleException(roles);
		}

	}

	@Override
	public String getCurrentLoginUserName(UserAuthContext ctx) {
		if (!isLogin(ctx)) {
			return null;
		}
		String uid = (String) ctx.getAttribute("ZT_CUR_LOGIN_UID");
		// Any read of the current user name through this method or getLoginUID counts as activity.
		ctx.setAttribute("ZT_CUR_LOGIN_LASTACTIVE", System.currentTimeMillis());

		return uid;
	}

	@Override
	public long getLastActive(UserAuthContext ctx) {
		Object o = ctx.getAttribute("ZT_CUR_LOGIN_LASTACTIVE");
		// -1 marks no recorded activity, while getLoginTime below uses 0 for the same case.
		return o == null || "".equals(o) ? -1 : (Long) o;
	}

	@Override
	public long getLoginTime(UserAuthContext ctx) {
		Object o = ctx.getAttribute("ZT_CUR_LOGIN_LOGINTIME");
		return o == null || "".equals(o) ? 0 : (Long) o;
	}

	@Override
	public String getLoginUID(UserAuthContext ctx) {
		return getCurrentLoginUserName(ctx);
	}

	@Override
	public boolean hasRoles(UserAuthContext ctx, String roles) {
		String has = getCurrentUserRoles(ctx);
		// An empty or null requirement passes before the user's roles are looked at, even when no
		// one is logged in.
		if (roles == null || "".equals(roles)) {
			return true;// 无权限需求
		}
		if (has == null || roles == null) {
			return false;
		}
		// Both lists are split on commas without trimming, so tokens must match exactly: has
		// "admin,dev" with roles "dev" matches, but roles " dev" does not, and blank tokens never
		// match.
		String[] hs = has.split(",");
		String[] rs = roles.split(",");
		for (String h : hs) {
			for (String r : rs) {
				if (r.equals(h) && !"".equals(r.trim())
						&& !"".equals(h.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isLogin(UserAuthContext ctx) {
		String uid = (String) ctx.getAttribute("ZT_CUR_LOGIN_UID");
		if (uid == null) {
			return false;
		}
		return true;

	}

	@Override
	public boolean login(UserAuthContext ctx, String uid) {
		ctx.setAttribute("ZT_CUR_LOGIN_UID", uid);
		ctx.setAttribute("ZT_CUR_LOGIN_LASTACTIVE", System.currentTimeMillis());
		ctx.setAttribute("ZT_CUR_LOGIN_LOGINTIME", System.currentTimeMillis());
		try {
			Event evt = new Event("zt_user_login_event");
			evt.putData("ctx", ctx);
			evt.putData("uid", uid);
			evt.putData("action", "login");
			// Fired only after the attributes are set, so handlers reading the context see the
			// user as logged in.
			EventCenter.fire(evt);
		} catch (Exception ex) {

		}

		return true;

	}

	@Override
	public boolean logout(UserAuthContext ctx) {
		// The uid is read before removal so the logout event can still carry it.
		String uid = (String) ctx.getAttribute("ZT_CUR_LOGIN_UID");
		ctx.removeAttribute("ZT_CUR_LOGIN_UID");
		ctx.removeAttribute("ZT_CUR_LOGIN_LASTACTIVE");
		ctx.removeAttribute("ZT_CUR_LOGIN_LOGINTIME");
		ctx.invalidate();
		try {
			Event evt = new Event("zt_user_logout_event");
			evt.putData("ctx", ctx);
			evt.putData("uid", uid);
			evt.putData("action", "logout");
			EventCenter.fire(evt);
		} catch (Exception ex) {

		}

		return true;

	}

    @Override
    public <T> T getUser(UserAuthContext ctx, Class<T> c) {
        return null;
    }

	@Override
	public Class<?> getUserImpl() {
		return null;
	}

	@Override
	public Class<?> getUserOrgImpl() {
		return null;
	}

	@Override
	public String getUserAppID() {
		return "";
	}

	@Override
	public String getUserAction() {
		return "";
	}

	@Override
	public boolean checkPassword(String uid, String pwd, String type,
			String logintype) {
		return false;
	}



}
