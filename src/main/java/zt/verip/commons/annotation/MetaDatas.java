/*
 * Holds several MetaData entries; the element is values, not value, so uses must write values =
 * {...}.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MetaDatas {
	
	public MetaData[] values();
}
