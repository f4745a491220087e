/*
 * Declares one license entry by id and name with an optional default value. Runtime retention lets
 * the parsers read it from classes through reflection.
 */
package zt.verip.commons.license;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LicenseItem {
	public String id();

	public String name();

	public String def() default "";
}
