/*
 * Read-only summary statistics over a list of values: sum, average, extremes and count.
 */
package zt.verip.commons.stats;

public interface ISumComputer {
	public double getSumvalue();
	public double getAvgvalue();
	public double getMaxvalue() ;
	public double getMinvalue() ;
	public double getDAvgvalue() ;
	public double getDataCount() ;
}
