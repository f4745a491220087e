/*
 * Callback that converts one property value, given context, owner object and key.
 */
package zt.verip.commons.core;

public interface DataEncodeFormater {
	public Object format(DataEncodeContext ctx,Object rawObj,String propertyKey,Object propertyValue);
}
