/*
 * Computes sum, average, maximum, minimum and count over lists of numbers, of date-stat pairs, and
 * of beans read by a property name. It then checks that the list wrappers keep their computed
 * summary until it is reset.
 */
package zt.verip.commons.stats;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import zt.verip.commons.core.DataList;

class VStatTest {

	public static class P implements Comparable<P> {
		final int v;
		P(int v) { this.v = v; }
		public Integer getV() { return v; }
		/**
		 * Subtraction works as a comparison here because the values are small.
		 */
		public int compareTo(P o) { return v - o.v; }
	}

	/**
	 * All five figures are compared as one array, so a single failure shows them all.
	 */
	static void check(ISumComputer s, double sum, double avg, double max, double min, double count) {
		assertArrayEquals(new double[] { sum, avg, max, min, count },
				new double[] { s.getSumvalue(), s.getAvgvalue(), s.getMaxvalue(), s.getMinvalue(), s.getDataCount() });
	}

	@Test
	void sumsNumbersDateStatsAndProperties() {
		DataList<Integer> n = new DataList<>();
		Collections.addAll(n, 3, -1, 4);
		check(VStatUtil.instanceSumOfList(n), 6, 2, 4, -1, 3);
		// For plain numbers the property name is not used.
		check(VStatUtil.instanceSumOfList(n, "ignored"), 6, 2, 4, -1, 3);
		DataList<VStatDateStat<String, Integer>> d = new DataList<>();
		d.add(new VStatDateStat<>("a", 3));
		d.add(new VStatDateStat<>("b", -1));
		d.add(new VStatDateStat<>("c", 4));
		check(VStatUtil.instanceSumOfList(d), 6, 2, 4, -1, 3);
		Collections.sort(d);
		assertEquals("b", d.get(0).getObject());
		DataList<P> p = new DataList<>();
		Collections.addAll(p, new P(3), new P(-1), new P(4));
		check(VStatUtil.instanceSumOfList(p, "v"), 6, 2, 4, -1, 3);
		DataList<VStatDateStat<String, P>> dp = new DataList<>();
		dp.add(new VStatDateStat<>("a", new P(-2)));
		dp.add(new VStatDateStat<>("b", new P(-4)));
		// Worked: the values -2 and -4 give sum -6, average -3, maximum -2, minimum -4 and count
		// 2.
		check(VStatUtil.instanceSumOfList(dp, "v"), -6, -3, -2, -4, 2);
		// A bean list with no property name, an empty list and a null list each give null instead
		// of a summary.
		assertNull(VStatUtil.instanceSumOfList(p));
		assertNull(VStatUtil.instanceSumOfList(new DataList<Integer>()));
		assertNull(VStatUtil.instanceSumOfList(null, "v"));
	}

	@Test
	void listsCacheTheirSummer() {
		DataList<Integer> n = new DataList<>();
		Collections.addAll(n, 3, -1, 4);
		VStatWithList<String, Integer> w = new VStatWithList<>("k", n);
		check(w.getSummer(), 6, 2, 4, -1, 3);
		w.add(10);
		// The summary is cached, so adding 10 changes nothing until setSummer(null) clears it;
		// then 3, -1, 4 and 10 give sum 16 and average 4.
		check(w.getSummer(), 6, 2, 4, -1, 3);
		check(w.setSummer(null).getSummer(), 16, 4, 10, -1, 4);
		VStatGroupWithList<String, Integer> g = new VStatGroupWithList<>("g");
		// An empty group has no summary.
		assertNull(g.getSummer());
		// add returns the group, so calls can be chained; add(0, 5) inserts 5 at the front.
		g.add(2).add(0, 5);
		assertEquals(5, g.getList().get(0));
		check(g.getSummer(), 7, 3.5, 5, 2, 2);
	}
}
