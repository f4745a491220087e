/*
 * A named function that EQ calls with one, two or more double arguments.
 */
package zt.verip.commons.eq;

public interface EQFunc{
	public String getName();
	public double compute(double ...args);
}
