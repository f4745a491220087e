/*
 * Method-level WS function settings: every element has a default, with result String.class, no
 * params, and domains four true flags, as in WSEndPoint.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WSService {
	/**
	 * 函数名称
	 */
	public String name() default "";
	/**
	 * 函数描述
	 */
	public String description() default "";

	/**
	 * 函数结果类型
	 */
	public Class<?> result() default String.class;
	
	/**
	 * 函数参数
	 */
	public WSParam[] params() default {};
	
	/**
	 * 是否开放服务
	 */
	public boolean[] domains() default {true, true, true, true};
}
