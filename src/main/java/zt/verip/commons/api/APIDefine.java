/*
 * Runtime annotation on API classes and methods; an empty name falls back to the class simple name
 * or the method name.
 */
package zt.verip.commons.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface APIDefine {
	String name() default "";

	String desc() default "";
}
