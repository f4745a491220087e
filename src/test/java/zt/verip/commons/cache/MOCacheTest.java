/*
 * Exercises the named-cache registry in several ways. A reader added under a name makes getCache
 * return a read-through MOMapCache. A reader config with the true flag yields an LRCDataMap that
 * prunes entries by visit count. Both kinds survive Java serialization, annotated reader classes
 * are registered by MOReaderParser, and the factory clears caches by name or all at once. The
 * factory is one shared instance, so each test works on its own cache names to keep entries from
 * crossing between tests.
 */
package zt.verip.commons.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import zt.verip.commons.ZT;
import zt.verip.commons.annotation.MOReader;
import zt.verip.commons.annotation.MOReaders;

class MOCacheTest {

	final MOCacheFactory f = MOCacheFactory.getInstance();
	/**
	 * Keys handed to the reader, in call order; comparing it shows which lookups reached the
	 * reader and which were answered from the cache.
	 */
	final List<String> reads = new ArrayList<>();

	MOCacheReader reader() {
		// Keys starting with "bad" throw, keys starting with "none" give null, and any other key
		// gives "v-" plus the key; every call is logged in reads first.
		return k -> {
			reads.add(k);
			if (k.startsWith("bad"))
				throw new IllegalStateException(k);
			return k.startsWith("none") ? null : "v-" + k;
		};
	}

	@Test
	void mapCacheReadsThrough() {
		f.addReader("m", reader());
		MOCache c = f.getCache("m");
		assertTrue(c instanceof MOMapCache);
		assertSame(c, ZT.getCache("m"));
		// The second read of a comes from the cache, and findObject never calls the reader. Null
		// and failing reads are not stored, so none is read twice and bad's exception comes back
		// as null, which is why reads ends as [a, none, none, bad].
		assertEquals("v-a", c.getObject("a"));
		assertEquals("v-a", c.getObject("a"));
		assertNull(c.findObject("b"));
		assertNull(c.getObject("none"));
		assertNull(c.getObject("none"));
		assertNull(c.getObject("bad"));
		assertEquals(List.of("a", "none", "none", "bad"), reads);
		c.addObject("b", 2);
		assertEquals(2, (Integer) c.getObject("b"));
		// Size 2 counts a and b only; the null and failing reads left no entries.
		assertEquals(2, c.getSize());
		c.deleteObject("a");
		assertFalse(c.hasObject("a"));
		// Clearing through the static factory empties this same instance, so the next read of a
		// goes to the reader again.
		MOCacheFactory.clearCache("m");
		assertEquals(0, c.getSize());
		assertEquals("v-a", c.getObject("a"));
	}

	@Test
	void lrcCacheKeepsReplacedValueWhenPruning() {
		// The true flag makes the factory build an LRCDataMap, and maxcount 3 lets the third entry
		// start a prune.
		MOReaderConfig rc = new MOReaderConfig("l", true);
		rc.setMaxcount(3);
		rc.setVpsmin(2000); // 1024 per visit in the first second: entries visited once are pruned
		f.addReaderConfig("l", rc);
		f.addReader("l", reader());
		MOCache c = f.getCache("l");
		assertTrue(c instanceof LRCDataMap);
		assertEquals("v-r", c.getObject("r"));
		// After r is deleted the cache is empty; a is then added twice, leaving one entry with
		// value 2, and two reads raise its visit count so it outlives the prune.
		c.deleteObject("r");
		c.addObject("a", 1);
		c.addObject("a", 2);
		c.getObject("a");
		c.getObject("a");
		c.addObject("b", "B");
		assertEquals(2, c.getSize());
		c.addObject("c", "C"); // third entry: prunes b and c, keeps the often read a
		assertEquals(2, c.findObject("a"));
		assertEquals(1, c.getSize());
		c.clearObjects();
		assertEquals(0, c.getSize());
		assertNull(c.getObject("none"));
	}

	@Test
	void cachesSerializeAndStayUsable() throws Exception {
		// Each cache kind is written and read back through object streams, then used again,
		// showing the restored copy keeps its old entry and still accepts new ones.
		for (MOCache c : new MOCache[] { new LRCDataMap("s", null, new MOReaderConfig("s", true)), new MOMapCache("s") }) {
			c.addObject("a", 1);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			new ObjectOutputStream(b).writeObject(c);
			MOCache r = (MOCache) new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
			r.addObject("b", 2);
			assertEquals(1, (Integer) r.getObject("a"));
			assertEquals(2, r.getSize());
		}
	}

	@MOReaders
	public static class Readers {
		@MOReader(name = "p2")
		public static class Ok implements MOCacheReader {
			public Object read(String k) { return "ok-" + k; }
		}
		@MOReader(name = "p1")
		public static class NoDefault extends Ok {
			public NoDefault(int i) {}
		}
	}

	@Test
	void parserSkipsOnlyTheReaderItCannotMake() {
		// Ok is registered as p2. NoDefault has only an int constructor, so the parser cannot
		// create it and leaves no config for p1, yet it still registers Ok.
		new MOReaderParser().parse(Readers.class);
		assertNull(f.getReaderConfig("p1"));
		assertEquals("ok-k", f.getCache("p2").getObject("k"));
	}

	@Test
	void clearNamedAndAllAndStatus() {
		MOCacheStatus st = new MOCacheStatus();
		// Counts are taken first because the shared factory holds caches and readers from other
		// tests; the status text and XML must show these counts plus three caches and one reader.
		int n = f.caches.size(), r = f.readers.size();
		for (String k : new String[] { "x1", "x2", "x3" })
			f.getCache(k).addObject("k", k);
		f.addReader("x1", reader());
		assertEquals("MOCaches:" + (n + 3) + "\r\nMOReaders:" + (r + 1) + "\r\n", st.getStatusText());
		assertEquals("<mocache caches=\"" + (n + 3) + "\" readers=\"" + (r + 1) + "\"/>", st.getStatusXML());
		// clear takes several names and leaves x3 alone, while clearAll then empties x3 as well.
		MOCacheFactory.clear("x1", "x2");
		assertEquals(0, f.getCache("x1").getSize());
		assertEquals(1, f.getCache("x3").getSize());
		MOCacheFactory.clearAll();
		assertEquals(0, f.getCache("x3").getSize());
	}
}
