/*
 * Kinds for MetaData.type; NONE is that element's default.
 */
package zt.verip.commons.annotation;

public enum MetaDataType {
	NONE,
	
	DATA
}
