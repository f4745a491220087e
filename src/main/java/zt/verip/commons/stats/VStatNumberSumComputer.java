/*
 * Computes sum, mean, minimum, maximum and count of a list of numbers once in the constructor,
 * converting each to double. The getters only return the stored results.
 */
package zt.verip.commons.stats;

import java.util.List;

public class VStatNumberSumComputer implements ISumComputer {
	private double sumvalue;
	private double avgvalue ;
	private double maxvalue ;
	private double minvalue ;
	private double davgvalue ;
	private double datacount;
	public VStatNumberSumComputer(List<? extends Number> list) {
		datacount = list.size();
		// Min and max start at the first element, so all-negative input works. An empty list
		// leaves every value at 0.
		if(list.size() > 0) minvalue = maxvalue = list.get(0).doubleValue();
		double sum = 0;
		for(Number n : list) {
			double v = n.doubleValue();
			sum += v;
			if(v > maxvalue) maxvalue = v;
			if(v < minvalue) minvalue = v;
		}
		sumvalue = sum;
		// Example: 3, -1, 4 gives sum 6, mean 2, min -1, max 4, count 3.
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
