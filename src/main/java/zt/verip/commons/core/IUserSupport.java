/*
 * Login and role operations that each take a UserAuthContext, lookups of the user implementation
 * classes and a password check. The string constants are the key and event names this contract
 * shares with its implementations.
 */
package zt.verip.commons.core;

public interface IUserSupport
{
	public static final String LOGIN_USERNAME       = "ZT_CUR_LOGIN_UID";
	public static final String LOGIN_LASTACTIVE     = "ZT_CUR_LOGIN_LASTACTIVE";
	public static final String LOGIN_LOGIN_TIME     = "ZT_CUR_LOGIN_LOGINTIME";
	public static final String LOGIN_EVENT          = "zt_user_login_event";
	public static final String LOGOUT_EVENT         = "zt_user_logout_event";
	
	public boolean isLogin(UserAuthContext context);
	public String getCurrentUserRoles(UserAuthContext context);
	public String getCurrentLoginUserName(UserAuthContext context);
	/**
	 * checkLogin and checkRoles report failure by throwing, while isLogin and hasRoles return a
	 * boolean.
	 */
	public void checkLogin(UserAuthContext context) throws UserNotLoginException;
	public void checkRoles(UserAuthContext context, String roles) throws UserNotLoginException, UserNotRoleException;
	public boolean hasRoles(UserAuthContext context, String roles);
	public boolean login(UserAuthContext context, String userName);
	public boolean logout(UserAuthContext context);
	public long getLastActive(UserAuthContext context);
	public long getLoginTime(UserAuthContext context);
	public String getLoginUID(UserAuthContext ctx);
	public <T> T getUser(UserAuthContext context, Class<T> cls);
	public Class<?> getUserImpl();
	public Class<?> getUserOrgImpl();
	public String getUserAppID();
	public String getUserAction();
	public boolean checkPassword(String user, String pass, String encrypt, String source);
}
