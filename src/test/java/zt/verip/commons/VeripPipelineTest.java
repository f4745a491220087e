/*
 * Runs the framework's whole start on the nested annotated classes and checks what each parser set
 * up: event handlers, init objects, backed tasks and workers, let tools, APIs, VMOs, metadata
 * types, MO caches and licence requirements. start runs once for the class, so every test sees one
 * shared parse. The framework creates the nested classes itself, so they report back through the
 * static fields that the tests read.
 */
package zt.verip.commons;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zt.verip.commons.annotation.AppLetTool;
import zt.verip.commons.annotation.AppLetTools;
import zt.verip.commons.annotation.BackedTask;
import zt.verip.commons.annotation.BackedWorker;
import zt.verip.commons.annotation.Events;
import zt.verip.commons.annotation.Init;
import zt.verip.commons.annotation.MOReader;
import zt.verip.commons.annotation.MOReaders;
import zt.verip.commons.annotation.MetaData;
import zt.verip.commons.annotation.MetaDataGroup;
import zt.verip.commons.annotation.MetaDataGroups;
import zt.verip.commons.annotation.MetaDatas;
import zt.verip.commons.annotation.VMO;
import zt.verip.commons.api.APIDefine;
import zt.verip.commons.api.APIExecuteException;
import zt.verip.commons.api.APIManager;
import zt.verip.commons.api.APIParser;
import zt.verip.commons.cache.LRCDataMap;
import zt.verip.commons.cache.MOCache;
import zt.verip.commons.cache.MOCacheEventHandler;
import zt.verip.commons.cache.MOCacheFactory;
import zt.verip.commons.cache.MOCacheReader;
import zt.verip.commons.cache.MOCacheStatus;
import zt.verip.commons.cache.MOReaderParser;
import zt.verip.commons.core.IBackedTask;
import zt.verip.commons.core.InitObject;
import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventHandler;
import zt.verip.commons.license.LicenseItem;
import zt.verip.commons.license.LicenseItemNode;
import zt.verip.commons.license.LicenseRequire;
import zt.verip.commons.license.LicenseRequireAppend;
import zt.verip.commons.license.LicenseRequireAppendParser;
import zt.verip.commons.license.LicenseRequireManager;
import zt.verip.commons.license.LicenseRequireNode;
import zt.verip.commons.license.LicenseRequireParser;
import zt.verip.commons.management.IVMO;
import zt.verip.commons.management.VMOParser;
import zt.verip.commons.management.VeripManagementFactory;
import zt.verip.commons.metadata.MetaDataParser;
import zt.verip.commons.metadata.MetaDataTypeFactory;
import zt.verip.commons.parsers.BasicParser;
import zt.verip.commons.parsers.InitterParser;
import zt.verip.commons.parsers.NeedParseClassList;
import zt.verip.commons.parsers.ParserParser;
import zt.verip.commons.thread.BackedTaskExecutor;
import zt.verip.commons.thread.BackedWorkParser;
import zt.verip.commons.thread.VeripBackedExecutor;
import zt.verip.commons.thread.VeripSystemEventHandler;
import zt.verip.commons.thread.WorkMessage;
import zt.verip.commons.tools.LetToolManager;

/**
 * The framework's start on annotated classes: addClass, parse(new ParserParser()), parseAll().
 */
class VeripPipelineTest {

	/**
	 * Shared by all tests; start sets app.path to it before parsing, so the whole class works in
	 * one fresh directory.
	 */
	@TempDir
	static Path app;
	/**
	 * Every event Recorder receives; a copy-on-write list lets a handler add while a test reads.
	 */
	static List<Event> events = new CopyOnWriteArrayList<Event>();
	/**
	 * Count Starter.init calls and reader loads; tests compare them to expected totals.
	 */
	static AtomicInteger inits = new AtomicInteger(), reads = new AtomicInteger();
	/**
	 * Each opens once, when the task or the worker first runs; tests wait on them for up to five
	 * seconds.
	 */
	static CountDownLatch taskRan = new CountDownLatch(1), workerRan = new CountDownLatch(1);
	/**
	 * Name of the thread the worker ran on; volatile, so the test thread sees the worker thread's
	 * write.
	 */
	static volatile String workerThread;
	/**
	 * Started in start before parseAll and stopped in stop.
	 */
	static VeripBackedExecutor executor = new VeripBackedExecutor();

	/**
	 * The listed event types route to this handler; the events test expects exactly six recorded
	 * events from its calls.
	 */
	@Events(events = { Verip.LOG_REQUEST, Verip.FILE_DELETE_REQUEST, Verip.VERIP_SETTING_CREATE, "sendsmail", "custom" })
	public static class Recorder implements EventHandler {
		public void processEvent(Event evt) { events.add(evt); }
	}

	/**
	 * The init test expects this to have run exactly once during parsing.
	 */
	@Init
	public static class Starter implements InitObject {
		public void init(GlobalContext ctx) { inits.incrementAndGet(); }
	}

	/**
	 * Registered both as a backed task and as let tool t1 named One.
	 */
	@BackedTask
	@AppLetTool(id = "t1", name = "One")
	public static class Task implements IBackedTask {
		public void doTask() { taskRan.countDown(); }
	}

	/**
	 * Adds t2 and a second t1; Task comes before Tools in the list, so its t1 is registered first
	 * and kept.
	 */
	@AppLetTools({ @AppLetTool(id = "t2", name = "Two"), @AppLetTool(id = "t1", name = "Again") })
	public static class Tools {}

	/**
	 * Expected to run on one of executor's threads, not on the caller's.
	 */
	@BackedWorker
	public static class Worker implements WorkMessage {
		public void run() { workerThread = Thread.currentThread().getName(); workerRan.countDown(); }
	}

	/**
	 * APIs are called as group.method: the group here is calc, add keeps its method name, boom is
	 * exposed as fail, and hidden has no annotation, so it is not registered.
	 */
	@APIDefine(name = "calc")
	public static class Calc {
		@APIDefine public int add(int a, int b) { return a + b; }
		@APIDefine(name = "fail") public String boom() { throw new IllegalStateException("no"); }
		public String hidden() { return ""; }
	}

	/**
	 * With no name the group is the simple class name, so the call name is Echo.echo.
	 */
	@APIDefine
	public static class Echo {
		@APIDefine public String echo(String s) { return s; }
	}

	/**
	 * Its status text throws, which drops it from the text report but not from the XML one.
	 */
	@VMO
	public static class Probe extends IVMO {
		public String getName() { return name; }
		public String getStatusText() { throw new IllegalStateException(); }
		public String getStatusXML() { return "<probe/>"; }
	}

	/**
	 * g1 ends up with two types, m1 here and m2 from Metas.
	 */
	@MetaDataGroup(group = "g1", name = "Group one")
	@MetaData(mtype = "m1", name = "One", group = "g1")
	public static class Meta {}

	/**
	 * m3 names no group and is expected under basic.
	 */
	@MetaDataGroups(values = { @MetaDataGroup(group = "g2", name = "Group two") })
	@MetaDatas(values = { @MetaData(mtype = "m2", name = "Two", group = "g1"), @MetaData(mtype = "m3", name = "Three") })
	public static class Metas {}

	@MOReaders
	public static class Readers {
		/**
		 * The cache named twice loads through this reader; each load bumps reads, and the null
		 * result for none is not kept.
		 */
		@MOReader(name = "twice")
		public static class Twice implements MOCacheReader {
			public Object read(String key) { reads.incrementAndGet(); return "none".equals(key) ? null : key + key; }
		}
	}

	/**
	 * A subclass reader with LRC set gives a cache of type LRCDataMap; with twice it makes the two
	 * readers the status report counts.
	 */
	@MOReader(name = "ranked", LRC = true)
	public static class Ranked extends Readers.Twice {}

	/**
	 * The append adds item b after a to the same requirement id.
	 */
	@LicenseRequire(id = "lr1", name = "Module", items = { @LicenseItem(id = "a", name = "A") })
	@LicenseRequireAppend(id = "lr1", items = { @LicenseItem(id = "b", name = "B") })
	public static class Licensed {}

	@BeforeAll
	static void start() {
		// Set first, so everything parsed afterwards sees the temp dir.
		VeripRuntimeConfig.getInstance().setValue("app.path", app.toString());
		NeedParseClassList list = NeedParseClassList.getInstance();
		// Parser classes, framework handlers and the test's annotated classes all go into the one
		// list.
		for (Class<?> c : new Class<?>[] { BasicParser.class, InitterParser.class, BackedWorkParser.class,
				APIParser.class, VMOParser.class, MetaDataParser.class, MOReaderParser.class,
				LicenseRequireParser.class, LicenseRequireAppendParser.class, VeripSystemEventHandler.class,
				MOCacheEventHandler.class, MOCacheStatus.class, Recorder.class, Starter.class, Task.class,
				Tools.class, Worker.class, Calc.class, Echo.class, Probe.class, Meta.class, Metas.class,
				Readers.class, Ranked.class, Licensed.class }) {
			list.addClass(c);
		}
		// A first pass runs the list through a ParserParser; parseAll below handles the rest.
		list.parse(new ParserParser());
		// The executor is started and set on Verip before parseAll, since the worker test expects
		// the worker to have run on its threads.
		executor.start();
		Verip.setExecutor(executor);
		list.parseAll();
	}

	@AfterAll
	static void stop() {
		// Ends the executor's threads once all tests are done.
		executor.stop();
	}

	/**
	 * Reads a string field of the recorded event at index i.
	 */
	private static String data(int i, String key) {
		return events.get(i).getStringData(key);
	}

	@Test
	void eventsReachHandlerRegisteredThroughEvents() {
		// Clears events recorded earlier, so indexes 0 to 5 match the calls below in order.
		events.clear();
		// Arguments after the type are key/value pairs; the pair with a null key is left out of
		// the event.
		ZT.sendMessageEx("custom", "k", "v", null, "skipped");
		Verip.fireLog("bob", "10.0.0.1", "/a", "read");
		Verip.log("save", "ok");
		Verip.fireDeleteFileRequest("bob", "/f.txt", "docs", "old");
		Verip.saveSettingConfig("theme", "dark");
		// Recipients may be split by semicolons, a full-width comma or a newline; the broken part
		// is dropped, the first address goes under mail_to and the rest under numbered keys, with
		// ext_to_count 2. The null list below fires no event.
		ZT.sendmail("a@x;b@y，nobody\n@lead;c@z", "S", "B", "bob");
		ZT.sendmail(null, "S", "B", "bob");
		// An odd count of pair arguments throws without firing, which keeps the total at six.
		assertThrows(IllegalArgumentException.class, () -> ZT.sendMessageEx("custom", "odd"));

		assertEquals(6, events.size());
		assertEquals("v", data(0, "k"));
		assertEquals("bob|10.0.0.1|/a|read", data(1, "uid") + "|" + data(1, "ip") + "|" + data(1, "url") + "|" + data(1, "desc"));
		assertEquals(Verip.LOG_REQUEST, events.get(2).getEventType());
		// log sends a LOG_REQUEST with its two parts joined by a colon in desc and an empty url.
		assertEquals("save:ok|", data(2, "desc") + "|" + data(2, "url"));
		assertEquals(Verip.FILE_DELETE_REQUEST, events.get(3).getEventType());
		assertEquals("bob|/f.txt|docs|old", data(3, "uid") + "|" + data(3, "path") + "|" + data(3, "module") + "|" + data(3, "desc"));
		assertEquals("theme=dark", data(4, "key") + "=" + data(4, "value"));
		assertEquals("sendsmail", events.get(5).getEventType());
		assertEquals("a@x b@y c@z 2 S", data(5, "mail_to") + " " + data(5, "mail_to_1") + " " + data(5, "mail_to_2")
				+ " " + data(5, "ext_to_count") + " " + data(5, "mail_subject"));
	}

	@Test
	void initRunsOnceAtParseTime() {
		assertEquals(1, inits.get());
	}

	@Test
	void backedTaskRunsAfterStartAndEndsOnStop() throws Exception {
		// fireStart starts the backed task; fireStop then ends the task thread, which is joined
		// for up to ten seconds.
		Verip.fireStart();
		assertTrue(taskRan.await(5, SECONDS));
		Verip.fireStop();
		BackedTaskExecutor.getInstance().join(10000);
		assertFalse(BackedTaskExecutor.getInstance().isAlive());

		// the first tool registered under an id is kept
		assertEquals("One", LetToolManager.getInstance().findToolNode("t1").getTool().name());
		assertEquals("Two", LetToolManager.getInstance().findToolNode("t2").getTool().name());
		assertNull(LetToolManager.getInstance().findToolNode("t3"));
	}

	@Test
	void backedWorkerRunsOnTheExecutor() throws Exception {
		assertTrue(workerRan.await(5, SECONDS));
		// On failure the message shows the actual thread name.
		assertTrue(workerThread.startsWith("veripbackedexecutor-"), workerThread);
	}

	@Test
	void apisRunByGroupAndMethodName() {
		// APIManager.execute and ZT.exec give the same result; ZT.exec's result is assigned
		// straight to an int.
		assertEquals(5, APIManager.execute("calc.add", 2, 3));
		int sum = ZT.exec("calc.add", 4, 5);
		assertEquals(9, sum);
		assertEquals("hi", ZT.execute("Echo.echo", "hi"));
		assertFalse(APIManager.getManager().hasAPI("calc.hidden"));
		// An unknown name throws with the name followed by APINotFound as the message.
		APIExecuteException e = assertThrows(APIExecuteException.class, () -> APIManager.execute("calc.nope"));
		assertEquals("calc.nope APINotFound.", e.getMessage());
		// An exception thrown inside the method arrives as the cause, wrapped in
		// InvocationTargetException.
		e = assertThrows(APIExecuteException.class, () -> ZT.exec("calc.fail"));
		assertInstanceOf(InvocationTargetException.class, e.getCause());
	}

	@Test
	void vmoStatusListsCacheStatus() {
		VeripManagementFactory f = VeripManagementFactory.getInstance();
		String text = f.getStatusText();
		// The cache status VMO comes first, with CRLF line ends; MOReaders counts the two readers,
		// twice and ranked.
		assertTrue(text.startsWith("VMOName:VERIP_MOCache_Status\r\nMOCaches:"), text);
		assertTrue(text.contains("\r\nMOReaders:2\r\n"), text);
		// a VMO whose status text throws is left out of the text, not of the XML
		assertFalse(text.contains("Probe"), text);
		String xml = f.getStatusXML();
		assertTrue(xml.contains("<vmo name=\"VERIP_MOCache_Status\">\r\n<mocache caches=\""), xml);
		assertTrue(xml.contains(" readers=\"2\"/>"), xml);
		// Probe's VMO name is its binary class name with dots replaced by underscores, and getVMO
		// finds it by that name.
		String probe = "zt_verip_commons_VeripPipelineTest$Probe";
		assertTrue(xml.contains("<vmo name=\"" + probe + "\">\r\n<probe/>"), xml);
		assertInstanceOf(Probe.class, f.getVMO(probe));
	}

	@Test
	void metaDataTypesAndGroupsAreFound() {
		MetaDataTypeFactory f = MetaDataTypeFactory.getInstance();
		assertEquals("One", f.find("m1").getName());
		// m3 gets basic as its group; find gives null for an unknown type.
		assertEquals("basic", f.find("m3").getGroup());
		assertNull(f.find("m9"));
		assertEquals("Group one", f.findGroup("g1").getName());
		assertEquals("Group two", f.findGroup("g2").getName());
		assertEquals(2, f.getList("g1").size());
	}

	@Test
	void moCacheReadsThroughReaderAndClearsByEvent() {
		MOCache c = MOCacheFactory.getInstance().getCache("twice");
		int before = reads.get();
		// The second get is served from the cache, and the null for none is not stored, so there
		// are two loads and a size of one.
		assertEquals("abab", c.getObject("ab"));
		assertEquals("abab", c.getObject("ab"));
		assertNull(c.getObject("none"));
		assertEquals(before + 2, reads.get());
		assertEquals(1, c.getSize());
		// Clearing empties the cache, so the next get loads again and the count rises by one.
		ZT.clearMOCache("twice");
		assertEquals(0, c.getSize());
		assertEquals("abab", c.getObject("ab"));
		assertEquals(before + 3, reads.get());

		MOCache r = ZT.getCache("ranked");
		// The LRC flag gives an LRCDataMap; clearMOCacheObject removes just the one key.
		assertInstanceOf(LRCDataMap.class, r);
		assertEquals("xx", r.getObject("x"));
		ZT.clearMOCacheObject("ranked", "x");
		assertEquals(0, r.getSize());
	}

	@Test
	void licenceRequireHoldsItemsAndIsNotGrantedWithoutLicence() {
		LicenseRequireNode n = LicenseRequireManager.getManager().getItem("lr1");
		assertEquals("Module", n.getName());
		List<String> ids = new ArrayList<String>();
		for (LicenseItemNode it : n.getItems()) {
			ids.add(it.getId());
		}
		assertEquals(List.of("a", "b"), ids);
		// With no licence loaded the grant stays zero.
		assertEquals(0, n.getGrant());
	}
}
