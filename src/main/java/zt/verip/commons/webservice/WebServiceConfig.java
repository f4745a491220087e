/*
 * Default base address for published endpoints when none is configured.
 */
package zt.verip.commons.webservice;

/**
 * Webservice服务配置
 * 
 */
public final class WebServiceConfig {

	public static String RELEASE_URL = "http://ws.vendor.example/ws.oms?endpoint=";


}
