/*
 * Contract for a named executor that accepts WorkMessage units to run.
 */
package zt.verip.commons.thread;

public interface Executor {
	String getName();
	void execute(WorkMessage wm);
}
