/*
 * WebServiceExecutor that reports id "local", zero executions and availability true; its
 * constructor ignores the class it is given.
 */
package zt.verip.commons.webservice;

public class LocalWebServiceExecutor implements WebServiceExecutor {
	public LocalWebServiceExecutor(Class<?> impl){
		
	}
	
	@Override
	public String getId() {
		return "local";
	}

	@Override
	public int getTotalExecuteCount() {
		return 0;
	}

	@Override
	public boolean getAvailable() {
		return true;
	}
}
