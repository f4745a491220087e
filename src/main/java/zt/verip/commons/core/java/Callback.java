/*
 * Receives one value at a time from Safe.safefor, tagged with the type code the caller chose.
 */
package zt.verip.commons.core.java;

public interface Callback<T> {
	public void done(int type, T value);
}
