/*
 * Installs the application's user support: each class marked @UserAuth is instantiated and set on
 * the GlobalContext, replacing any earlier one, so the last such class parsed wins. Failures to
 * instantiate or cast are silently ignored.
 */
package zt.verip.commons.parsers;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.annotation.Parser;
import zt.verip.commons.annotation.UserAuth;
import zt.verip.commons.core.AbstractParser;
import zt.verip.commons.core.IUserSupport;

@Parser
public class UserSupportParser extends AbstractParser{

	public UserSupportParser() {}
	@Override
	public String getId() {
		return "__zt_verip_usersupport_parser";
	}

	@Override
	public int getParserOrder() {
		return -100;
	}

	@Override
	public void parse(Class<?> c) {
		try {
			UserAuth userAuth = c.getAnnotation(UserAuth.class);
			if (userAuth != null) {
				IUserSupport userSupport = (IUserSupport)c.newInstance();
				GlobalContext.getInstance().setUserSupport(userSupport);
				if (GlobalContext.getInstance().isDebug()) {
					System.out.println("[VERIP-USERSUPPORT] " + userSupport.getClass().getName());
				}
			}
		} catch(Exception ex) {
		}
	}
}
