/*
 * Chooses an ISumComputer for a list by inspecting only its first element, so the rest are assumed
 * to share that type. A null or empty list yields null. Both forms cast the list to DataList, so
 * callers must pass one.
 */
package zt.verip.commons.stats;

import java.util.List;

import zt.verip.commons.core.DataList;

public final class VStatUtil {
	/**
	 * Numbers get VStatNumberSumComputer, and VStatDateStat records with Number data get
	 * VStatDateStatSumComputer. Any other first element yields null.
	 */
	public static ISumComputer instanceSumOfList(List<?> list) {
		if(list != null && list.size() > 0) {
			Object one = list.get(0);
			if(one instanceof Number) {
				return new VStatNumberSumComputer((DataList<Number>) list);
			} else if(one instanceof VStatDateStat) {
				VStatDateStat<?, ?> sds = (VStatDateStat<?, ?>) one;
				if(sds.getData() instanceof Number) {
					return new VStatDateStatSumComputer((DataList) list);
				}
			} 
			return null;
		} 
		return null;
	}
	/**
	 * Same choice, but where the one-argument form would return null, it reads the numeric
	 * property prop from each element, or from each record's data.
	 */
	public static ISumComputer instanceSumOfList(List<?> list, String prop) {
		if(list != null && list.size() > 0) {
			Object one = list.get(0);
			if(one instanceof Number) {
				return new VStatNumberSumComputer((DataList<Number>) list);
			} else if(one instanceof VStatDateStat) {
				VStatDateStat<?, ?> sds = (VStatDateStat<?, ?>) one;
				if(sds.getData() instanceof Number) {
					return new VStatDateStatSumComputer((DataList) list);
				} 
				return new VStatObjectNumberPropertySumComputer((DataList<?>) list, prop);
			} 
			return new VStatObjectNumberPropertySumComputer((DataList<?>) list, prop);
		} 
		return null;
	}
}
