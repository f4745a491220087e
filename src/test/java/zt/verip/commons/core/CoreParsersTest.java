/*
 * Boots part of the framework start inside one temp app folder. setUp adds the parser classes and
 * the annotated classes to NeedParseClassList, has ParserParser take up the parsers, then parses
 * everything so the configs, user support, event handler and installs are registered. The tests
 * then check config defaults and per-user values kept in XML, and login, role checks and logout
 * with their events. They also check that pending installs run once, that one already marked done
 * is skipped, and that status files are saved. Everything is static because setUp runs once for
 * the whole class.
 */
package zt.verip.commons.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.VeripContext;
import zt.verip.commons.annotation.Config;
import zt.verip.commons.annotation.Configs;
import zt.verip.commons.annotation.Events;
import zt.verip.commons.annotation.InstallConfigs;
import zt.verip.commons.annotation.UserAuth;
import zt.verip.commons.core.settings.VeripGlobalSetting;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventHandler;
import zt.verip.commons.parsers.BasicParser;
import zt.verip.commons.parsers.InstallerParser;
import zt.verip.commons.parsers.NeedParseClassList;
import zt.verip.commons.parsers.ParserParser;
import zt.verip.commons.parsers.UserSupportParser;

/**
 * @Configs, @UserAuth and @InstallConfigs as the framework's start registers them.
 */
class CoreParsersTest {

	@TempDir
	static Path app;
	/**
	 * Filled by Recorder and Inst, which the framework creates itself, so the tests can only reach
	 * what they record through static lists.
	 */
	static List<String> events = new ArrayList<String>(), installed = new ArrayList<String>();

	/**
	 * Logs action:uid for each login and logout, letting the user test check the event order.
	 */
	@Events(events = { IUserSupport.LOGIN_EVENT, IUserSupport.LOGOUT_EVENT })
	public static class Recorder implements EventHandler {
		public void processEvent(Event evt) { events.add(evt.getStringData("action") + ":" + evt.getStringData("uid")); }
	}

	/**
	 * System has no level and feeds the site-wide config. Personal's level 1 makes its keys per
	 * user, which is why the system config has no user.skin.
	 */
	@Configs(name = "System", configs = { @Config(key = "site.title", name = "Title", value = "Verip") })
	public static class SysSettings {}

	@Configs(name = "Personal", level = 1, configs = { @Config(key = "user.skin", name = "Skin", value = "plain") })
	public static class UserSettings {}

	/**
	 * Only getCurrentUserRoles is supplied; login state and role checks come from
	 * AbstractUserSupport, and the roles come from a session attribute the test sets.
	 */
	@UserAuth
	public static class Users extends AbstractUserSupport {
		public String getCurrentUserRoles(UserAuthContext ctx) { return (String) ctx.getAttribute("roles"); }
	}

	/** The servlet session is the host's; this one keeps its attributes in a map. */
	static class Session implements UserAuthContext {
		Map<String, Object> attrs = new HashMap<String, Object>();
		boolean invalid;
		public Object getContextCoreObject() { return null; }
		public Object getExtendObject() { return null; }
		public Object getAttribute(String name) { return attrs.get(name); }
		public void setAttribute(String name, Object o) { attrs.put(name, o); }
		/**
		 * Clears the attributes and records the call, so the logout test can see the session was
		 * invalidated.
		 */
		public void invalidate() { invalid = true; attrs.clear(); }
		public String getId() { return "s1"; }
		public long getCreateTime() { return 0; }
		public long getLastAccessTime() { return 0; }
		public int getMaxInactiveInterval() { return 0; }
		public void removeAttribute(String name) { attrs.remove(name); }
		public Enumeration<?> getAttributeNames() { return Collections.enumeration(attrs.keySet()); }
		public void setMaxInactiveInterval(int i) {}
	}

	/**
	 * Second and Done name Inst as their installclass, and the installed list shows each run uses
	 * an Inst carrying that class's configs, so getKey gives first or second.
	 */
	@InstallConfigs(app = "demo", groupid = "g", name = "first", configs = {}, installclass = Object.class)
	public static class Inst implements IAppInstall {
		InstallConfigs configs;
		int status;
		// Records the key, writes to the install log, and sets status 2, the value the status
		// files hold for a finished install.
		public void executeInstall(VeripContext ctx, InstallContext ic) { installed.add(getKey()); ic.log("installed " + getKey()); status = 2; }
		public InstallConfigs getConfigs() { return configs; }
		public void setConfigs(InstallConfigs c) { configs = c; }
		public DataList<ConfigNode> getConfigNodes() { return null; }
		public void setStatus(int s) { status = s; }
		public int getStatus() { return status; }
		public String getKey() { return configs.name(); }
		public int compareTo(IAppInstall o) { return 0; }
	}

	@InstallConfigs(app = "demo", groupid = "g", name = "second", configs = {}, installclass = Inst.class)
	public static class Second {}

	@InstallConfigs(app = "demo", groupid = "g", name = "done", configs = {}, installclass = Inst.class)
	public static class Done {}

	@BeforeAll
	static void start() throws Exception {
		VeripRuntimeConfig.getInstance().setValue("app.path", app.toString());
		// an install whose status was saved by an earlier run
		Path dir = Files.createDirectories(app.resolve("WEB-INF/verip/installs"));
		// A saved 2 marks done as finished, leaving two pending installs.
		Files.writeString(dir.resolve("installstatus_done.dat"), "2");
		NeedParseClassList list = NeedParseClassList.getInstance();
		// The parser classes sit in the same list as the annotated ones; parse with ParserParser
		// takes them up before parseAll runs the rest through them.
		for (Class<?> c : new Class<?>[] { ConfigParser.class, UserSupportParser.class, InstallerParser.class,
				BasicParser.class, Recorder.class, SysSettings.class, UserSettings.class, Users.class, Inst.class,
				Second.class, Done.class }) {
			list.addClass(c);
		}
		list.parse(new ParserParser());
		list.parseAll();
	}

	@Test
	void configsGiveDefaultsAndKeepSetValues() throws Exception {
		IUserConfig sys = ConfigManager.getInstance().getSysconfig();
		assertEquals("Verip", sys.get("site.title"));
		// The system config and VeripGlobalSetting read the same value. A set is written to
		// system-auto-config.xml, so a fresh SystemConfigImpl loads it back.
		assertEquals("Verip", VeripGlobalSetting.getConfig("site.title"));
		assertNull(sys.get("user.skin"));
		sys.set("site.title", "Home");
		assertEquals("Home", VeripGlobalSetting.getConfig("site.title"));
		assertTrue(Files.readString(app.resolve("WEB-INF/verip/system-auto-config.xml"))
				.contains("<config name=\"site.title\">Home</config>"));
		assertEquals("Home", new SystemConfigImpl().get("site.title"));

		// User values are kept per uid: bob's change does not reach amy, who still gets the
		// default.
		IUserConfig bob = ConfigManager.getInstance().getUserConfig("bob");
		assertEquals("plain", bob.get("user.skin"));
		bob.set("user.skin", "dark");
		assertEquals("dark", new UserConfigImpl("bob").get("user.skin"));
		assertEquals("plain", new UserConfigImpl("amy").get("user.skin"));
	}

	@Test
	void userSupportLogsInChecksRolesAndLogsOut() {
		IUserSupport us = GlobalContext.getInstance().getUserSupport();
		assertInstanceOf(Users.class, us);
		Session s = new Session();
		// Before login, checkRoles throws UserNotLoginException rather than a role error.
		assertThrows(UserNotLoginException.class, () -> us.checkRoles(s, "admin"));
		assertTrue(us.login(s, "bob"));
		assertTrue(us.isLogin(s));
		assertEquals("bob", us.getLoginUID(s));
		s.setAttribute("roles", "admin,user");
		// hasRoles takes a comma list and passes if any listed role is held; an empty list passes.
		assertTrue(us.hasRoles(s, "guest,user"));
		assertTrue(us.hasRoles(s, ""));
		assertFalse(us.hasRoles(s, "guest"));
		// The exception carries the roles that were required.
		assertEquals("guest", assertThrows(UserNotRoleException.class, () -> us.checkRoles(s, "guest")).getRoles());
		// logout invalidates the session, so the login state is gone and checkLogin throws, and
		// the recorder saw one login and one logout for bob.
		assertTrue(us.logout(s));
		assertTrue(s.invalid);
		assertFalse(us.isLogin(s));
		assertThrows(UserNotLoginException.class, () -> us.checkLogin(s));
		assertEquals(List.of("login:bob", "logout:bob"), events);
	}

	@Test
	void pendingInstallsRunOnceAndSaveStatus() throws Exception {
		InstallContext ic = InstallContext.getContext();
		// first and second are pending, while done was filtered out by its saved status.
		assertEquals(2, ic.getInstalls().size());
		// The second call runs nothing again: installed still lists each install once.
		ic.executeInstall(null);
		ic.executeInstall(null);
		assertEquals(List.of("first", "second"), installed);
		assertEquals(2, ic.getStatus());
		Path dir = app.resolve("WEB-INF/verip/installs");
		assertEquals("2", Files.readString(dir.resolve("installstatus_first.dat")));
		// Status 2 is saved per install and for the run as a whole under installglobal.
		assertEquals("2", Files.readString(dir.resolve("installstatus_installglobal.dat")));
		// Lines written through ic.log end up in the context's log file.
		assertTrue(Files.readString(ic.getLogfile().toPath()).contains("installed second"));
	}
}
