/*
 * Checks two ways of building a TreeNode hierarchy from rows that carry an id and a parent id.
 * Tree.makeTree links a flat DataList regardless of row order. A Tree built with a ListChildren
 * loader pulls children depth first and then answers lookups by key or by data object.
 */
package zt.verip.commons.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import zt.verip.commons.core.DataList;

class TreeTest {

	/**
	 * Row exposes id, pid and primary key as Long getters for the tree builders; node keys are the
	 * id as text.
	 */
	public static class Row {
		final Long id, pid;
		Row(long id, long pid) { this.id = id; this.pid = pid; }
		public Long getId() { return id; }
		public Long getPid() { return pid; }
		public Long getPrimaryKey() { return id; }
	}

	static List<String> keys(List<TreeNode> l) {
		return l.stream().map(TreeNode::getKey).toList();
	}

	@Test
	void makeTreeFromFlatRows() {
		DataList<Row> rows = new DataList<>();
		// Row 4 comes before its parent 2, which checks that linking does not depend on input
		// order.
		rows.add(new Row(4, 2)); // child before its parent
		rows.add(new Row(1, 0));
		rows.add(new Row(2, 1));
		rows.add(new Row(3, 1));
		rows.add(new Row(5, 0));
		DataList<TreeNode> top = Tree.makeTree(rows);
		// Rows with pid 0 have no parent in the list, so they become the top-level nodes 1 and 5.
		assertEquals(List.of("1", "5"), keys(top));
		TreeNode one = top.get(0);
		assertEquals(List.of("2", "3"), keys(one.getChildren()));
		TreeNode two = one.getChildren().get(0);
		assertSame(rows.get(1), two.getParent().getData());
		assertEquals(List.of("4"), keys(two.getChildren()));
		assertSame(rows.get(0), two.getChildren().get(0).getData());
		assertFalse(one.isRoot());
		// With root id 1L, the first node returned has a parent whose children are 2 and 3.
		assertEquals(List.of("2", "3"), keys(Tree.makeTree(rows, 1L).get(0).getParent().getChildren()));
	}

	@Test
	void treeLoadsChildrenThroughLoader() {
		List<Row> rows = List.of(new Row(1, 0), new Row(2, 1), new Row(3, 1), new Row(4, 2));
		List<Object> asked = new ArrayList<>();
		ListChildren loader = new ListChildren() {
			public List<?> loadChildren(Object data) {
				asked.add(((Row) data).id);
				return rows.stream().filter(r -> r.pid.equals(((Row) data).id)).toList();
			}
			public Object loadParent(Object data) { return null; }
			public Object loadSelf(Object data) { return data; }
		};
		Tree t = new Tree(loader, rows.get(0));
		// The loader is called depth first: node 1, then 2 and its child 4, then 3.
		assertEquals(List.of(1L, 2L, 4L, 3L), asked);
		assertSame(t.getTree(), t.getNode("1"));
		TreeNode four = t.getNode("4");
		assertSame(rows.get(3), four.getData());
		assertEquals("2", four.getParent().getKey());
		assertSame(four, t.getNode((Object) rows.get(3)));
		assertFalse(four.hasChild());
		assertNull(t.getNode("9"));
		// Both an unknown key and a data object that is not in the tree give null.
		assertNull(t.getNode(new Object()));
	}
}
