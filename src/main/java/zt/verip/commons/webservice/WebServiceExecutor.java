/*
 * Contract for an executor that exposes its id, run count and availability.
 */
package zt.verip.commons.webservice;

public interface WebServiceExecutor {

	public String getId();

	public int getTotalExecuteCount();

	public boolean getAvailable();
}
