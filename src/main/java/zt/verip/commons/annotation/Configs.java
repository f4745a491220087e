/*
 * Attaches a named set of Config items to a class; name and configs must be given, while level
 * defaults to 0.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * 
 * 普通配置项
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Configs {	
	public int level() default 0;

	public String name();
	
	public Config[] configs();
}
