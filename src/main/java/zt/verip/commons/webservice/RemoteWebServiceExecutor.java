/*
 * WebServiceExecutor whose id is always "un_pointed", whose execute count is 0 and which reports
 * itself available; the endpoint argument is not read.
 */
package zt.verip.commons.webservice;

public class RemoteWebServiceExecutor implements WebServiceExecutor {
	String id = "un_pointed";
	public RemoteWebServiceExecutor(RemoteEndPoint rep){
		
	}

	@Override
	public String getId() {
		return id;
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
