/*
 * Covers DataList and the helpers around it. These include paging over its own items, splitting,
 * joining and parsing strings into lists, read-only mode, rebuilding items by primary key, and
 * reading one property from every item. The Finder and DataWithList tests cover aggregates,
 * grouping and sorting. Item supplies getters for id, g and n, a key lookup, and a toString of g
 * then n, so most results are compared as strings.
 */
package zt.verip.commons.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataListTest {

	public static class Item {
		/**
		 * Together with findByPrimaryKey this gives Item the key lookup wrapperByPK uses; a list
		 * of String has neither, and wrapperByPK throws on it.
		 */
		public static String PK_FIELDS = "id";
		long id;
		String g;
		Integer n;

		public Item(long id, String g, Integer n) {
			this.id = id;
			this.g = g;
			this.n = n;
		}

		public long getId() { return id; }
		public String getG() { return g; }
		public Integer getN() { return n; }

		public static Item findByPrimaryKey(long id) {
			// Failing for id 2 lets the wrap test show that a failed lookup drops that item.
			if (id == 2)
				throw new IllegalStateException();
			return new Item(id, "pk", null);
		}

		public String toString() { return g + n; }
	}

	/**
	 * Takes g and n in pairs and numbers ids from 1, so items("a", 1, "b", 2) gives ids 1 and 2.
	 */
	static List<Item> items(Object... gn) {
		List<Item> l = new ArrayList<Item>();
		for (int i = 0; i < gn.length; i += 2)
			l.add(new Item(i / 2 + 1, (String) gn[i], (Integer) gn[i + 1]));
		return l;
	}

	@Test
	void pagesItsOwnItems() {
		DataList<Integer> l = new DataList<Integer>();
		for (int i = 1; i <= 25; i++)
			l.add(i);
		// 25 items at 10 per page make 3 pages; page 3 starts at item 21 and holds the last 5.
		DataList<Integer> p = l.getPage(3, 10);
		assertEquals(List.of(21, 22, 23, 24, 25), p);
		assertEquals(3, p.getTotalPage());
		assertEquals(21, p.getStart());
		assertEquals(25, p.getTotalRecord());
		// page clamped into 1..pages, size raised to 1
		assertEquals(List.of(21, 22, 23, 24, 25), l.getPage(9, 10));
		// -4 becomes page 1, giving 1 to 3; size 0 becomes 1, making 25 pages, so page 99 is
		// clamped to 25.
		assertEquals(List.of(1, 2, 3), l.getPage(-4, 3));
		assertEquals(List.of(25), l.getPage(99, 0));
		DataList<Integer> e = new DataList<Integer>().getPage(2, 10);
		assertTrue(e.isEmpty());
		// An empty list still reports one page.
		assertEquals(1, e.getTotalPage());
		// 31 records at 10 per page round up to 4 pages.
		assertEquals(4, new DataList<Object>(31, 1, 10).getTotalPage());
	}

	@Test
	void splitsJoinsAndParses() {
		// Empty pieces between separators are kept and a trailing separator adds a final empty
		// string; the "." is matched as plain text, not as a regex.
		assertEquals(List.of("a", "", "b"), DataList.split("a,,b"));
		assertEquals(List.of("a", "b", ""), DataList.split("a.b.", "."));
		DataList<String> s = DataList.split("a'b,c");
		// joinsql quotes each item and doubles any quote inside it, and join with null uses a
		// comma.
		assertEquals("'a''b','c'", s.joinsql());
		assertEquals("a'b|c", s.join("|"));
		assertEquals("a'b,c", s.join(null));
		assertEquals("<a'b>-<c>", s.join("-", "<", ">"));
		// Two numbers give an inclusive range, one number n gives 1 to n, unparsable text parts
		// become 0, and a reversed range is empty.
		assertEquals(List.of(2L, 3L, 4L), new DataListLong(2, 4));
		assertEquals(List.of(1L, 2L), new DataListLong(2));
		assertEquals(List.of(1L, 0L, 3L), new DataListLong("1,x,3"));
		assertTrue(new DataListLong(5, 4).isEmpty());
		// Unlike split, DataListString drops a trailing empty piece and takes its separator as a
		// regex, hence the escaped dot.
		assertEquals(List.of("a", "", "b"), new DataListString("a,,b,"));
		assertEquals(List.of("a", "b"), new DataListString("a.b", "\\."));
		// valueOf splits a string on commas, boxes a primitive array, and turns null into an empty
		// list.
		assertEquals(List.of("a", "b"), DataList.valueOf((Object) "a,b"));
		assertEquals(List.of(1, 2), DataList.valueOf((Object) new int[] { 1, 2 }));
		assertTrue(DataList.valueOf((Object) null).isEmpty());
	}

	@Test
	void readOnlyListIgnoresChanges() {
		DataList<String> l = DataList.split("x,y");
		// In read-only mode each change tried here returns false or null, and clear leaves the
		// items in place.
		l.setReadonly(true);
		assertFalse(l.add("z"));
		assertNull(l.remove(0));
		assertNull(l.set(0, "q"));
		assertFalse(l.addArray(new String[] { "w" }));
		assertFalse(l.addAll(List.of("v")));
		l.clear();
		assertEquals(List.of("x", "y"), l);
	}

	@Test
	void wrapsByPrimaryKeyAndProperty() {
		DataList<Item> l = DataList.valueOf(items("a", 1, "b", 2, "c", 3));
		l.setTotalRecord(30);
		l.setPage(2);
		// Each remaining id is reloaded through findByPrimaryKey, giving pk items with null n, and
		// the total and page are copied to the new list.
		DataList<Item> w = l.wrapperByPK();
		// id 2 throws in findByPrimaryKey and is left out
		assertEquals("[pknull, pknull]", w.toString());
		assertEquals(3L, w.get(1).getId());
		assertEquals(30, w.getTotalRecord());
		assertEquals(2, w.getPage());
		DataList<Item> empty = new DataList<Item>();
		// An empty list is returned as is.
		assertSame(empty, empty.wrapperByPK());
		assertThrows(RuntimeException.class, () -> DataList.valueOf(List.of("s")).wrapperByPK());
		assertEquals(List.of(1L, 2L, 3L), l.getPropertyList("id"));
		// findBy gives the item whose property equals the value, or null when none does.
		assertEquals("b2", l.findBy("id", 2L).toString());
		assertNull(l.findBy("id", 9L));
	}

	@Test
	void finderAggregatesGroupsAndSorts() {
		List<Item> l = items("x", 2, "y", 4, "x", null, "y", 1);
		Finder<Item> f = Finder.of(l);
		// Null n is skipped in the sum but still counted in the average, so 7 over 4 items is
		// 1.75; an empty list averages 0.
		assertEquals(7d, f.sumBy("n"));
		assertEquals(1.75d, f.avgBy("n"));
		assertEquals(0d, Finder.of(new ArrayList<Item>()).avgBy("n"));
		assertEquals(2, f.countBy("g", "x"));
		assertEquals(1, f.countBy("n", null));
		// Groups keep first-seen key order, two properties join their values with __ into one key,
		// and null prints as null.
		assertEquals("{x=[x2, xnull], y=[y4, y1]}", f.groupBy("g").toString());
		assertEquals("[x__2, y__4, x__null, y__1]", f.groupBy("g", "n").keySet().toString());
		// Ascending order puts null n first, and with g then n, ties on g are broken by n. The
		// sorts return new lists, so l keeps its order.
		assertEquals("[xnull, y1, x2, y4]", f.orderbyUp("n").toString());
		assertEquals("[y4, x2, y1, xnull]", f.orderbyDown("n").toString());
		assertEquals("[xnull, x2, y1, y4]", f.orderbyUp("g", "n").toString());
		assertEquals("[x2, y4, xnull, y1]", l.toString());
		// find returns the first match or else the default; given an element, it returns that same
		// element.
		assertEquals("y4", f.find(i -> i.getN() != null && i.getN() > 3, null).toString());
		assertSame(l.get(0), f.find(i -> false, l.get(0)));
		assertSame(l.get(1), f.find((Object) l.get(1), null));
		assertEquals("[x2, xnull]", f.findSub(i -> "x".equals(i.getG())).toString());
	}

	@Test
	void makeListGroupsRuns() {
		DataList<Item> l = DataList.valueOf(items("a", 1, "a", 2, "b", 3, "a", 4));
		// makeList groups only adjacent runs, so the last a starts a third group; null values
		// group together too.
		DataList<DataWithList<String, Item>> g = DataWithList.makeList(l, "g");
		assertEquals(3, g.size());
		assertEquals("a", g.get(0).getData());
		assertEquals("[a1, a2]", g.get(0).getList().toString());
		assertEquals("[b3]", g.get(1).getList().toString());
		assertEquals("[a4]", g.get(2).getList().toString());
		assertTrue(DataWithList.makeList(new DataList<Item>(), "g").isEmpty());
		assertEquals("[[null1, null2], [a3]]", DataWithList.makeList(DataList.valueOf(items(null, 1, null, 2, "a", 3)), "g").stream().map(w -> w.getList().toString()).toList().toString());
		// An empty GroupList has size 0, and after setList it takes the size of that list.
		GroupList gl = new GroupList();
		assertEquals(0, gl.getSize());
		gl.setList(g.get(0).getList());
		assertEquals(2, gl.getSize());
	}
}
