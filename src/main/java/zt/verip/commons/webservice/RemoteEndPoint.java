/*
 * An empty class whose only use shown here is as the RemoteWebServiceExecutor constructor's
 * argument.
 */
package zt.verip.commons.webservice;

public class RemoteEndPoint {
}
