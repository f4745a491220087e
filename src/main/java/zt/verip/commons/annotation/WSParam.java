/*
 * Describes one parameter, on a method or type or nested in WSService.params; name and order are
 * required, and clz defaults to String.class.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.TYPE})
public @interface WSParam {
	/**
	 * 参数名
	 */
	public String name();
	/**
	 * 参数描述
	 */
	public String description() default "";
	/**
	 * 参数类型
	 */
	public Class<?> clz() default String.class;
	
	public int order();
}
