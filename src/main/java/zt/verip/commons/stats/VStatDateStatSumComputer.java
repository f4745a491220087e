/*
 * Computes sum, mean, minimum, maximum and count of the numeric data in a list of VStatDateStat
 * records. All values are computed in the constructor and only returned by the getters.
 */
package zt.verip.commons.stats;

import zt.verip.commons.core.DataList;

public class VStatDateStatSumComputer implements ISumComputer {
	private double sumvalue;
	private double avgvalue ;
	private double maxvalue ;
	private double minvalue ;
	private double davgvalue ;
	private double datacount;
	public VStatDateStatSumComputer(DataList<? extends VStatDateStat<?, ? extends Number>> list) {
		datacount = list.size();
		// Min and max start from the first element, so all-negative data works. An empty list
		// leaves every value at 0.
		if(list.size() > 0) minvalue = maxvalue = list.get(0).getData().doubleValue();
		double sum = 0;
		for(VStatDateStat<?, ? extends Number> n : list) {
			// Each record's data must be non-null, since doubleValue is called on it.
			double v = n.getData().doubleValue();
			sum += v;
			if(v > maxvalue) maxvalue = v;
			if(v < minvalue) minvalue = v;
		}
		sumvalue = sum;
		// Example: data 2, 5, 8 give sum 15, mean 5, min 2, max 8, count 3.
		if(list.size() > 0) avgvalue = sumvalue / datacount;
	}
	
	@Override
	public double getSumvalue() {
		return sumvalue;
	}
	@Override
	public double getAvgvalue() {
		return avgvalue;
	}
	@Override
	public double getMaxvalue() {
		return maxvalue;
	}
	@Override
	public double getMinvalue() {
		return minvalue;
	}
	@Override
	public double getDAvgvalue() {
		return davgvalue;
	}
	@Override
	public double getDataCount() {
		return datacount;
	}
}
