package zt.verip.commons.core;

/**
 * Backed work goes in the single doTask method.
 */
public interface IBackedTask
{
	// Backed task
	public void doTask();
}
