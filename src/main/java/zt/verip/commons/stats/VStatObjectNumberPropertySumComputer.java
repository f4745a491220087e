/*
 * Computes the same statistics over one numeric bean property read from each list element. A
 * VStatDateStat element is first replaced by its data, so the property is read from the wrapped
 * value. Results are fixed at construction.
 */
package zt.verip.commons.stats;

import java.util.List;

import zt.verip.commons.beans.BeanHelper;

public class VStatObjectNumberPropertySumComputer implements ISumComputer {
	private double sumvalue;
	private double avgvalue ;
	private double maxvalue ;
	private double minvalue ;
	private double davgvalue ;
	private double datacount;
	Number getNumber(Object obj, String prop) {
		// The property value is cast to Number and must be non-null, since callers call
		// doubleValue on it.
		return (Number) BeanHelper.get(obj, prop);
	}
	Object unwrap(Object obj) {
		if(obj instanceof VStatDateStat)
			obj = ((VStatDateStat<?, ?>) obj).getData();
		return obj;
	}
	public VStatObjectNumberPropertySumComputer(List<?> list, String prop) {
		datacount = list.size();
		if(list.size() > 0) minvalue = maxvalue = getNumber(unwrap(list.get(0)), prop).doubleValue();
		double sum = 0;
		for(Object obj : list) {
			// Example: elements whose prop values are 10, 20 and 30 give sum 60, mean 20, min 10,
			// max 30.
			double v = getNumber(unwrap(obj), prop).doubleValue();
			sum += v;
			if(v > maxvalue) maxvalue = v;
			if(v < minvalue) minvalue = v;
		}
		sumvalue = sum;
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
