/*
 * Supplies named values and extra functions to EQ, plus which argument counts above two apply.
 */
package zt.verip.commons.eq;

public interface EQContext {
	public double getValue(String k);
	public String getValueString(String k);
	public boolean hasValue(String k);
	public boolean hasFunc(String k);
	public EQFunc getFunc(String k);
	public int maxTimes();
	public boolean hasTimes(int t);
}
