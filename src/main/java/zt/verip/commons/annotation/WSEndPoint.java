/*
 * Class-level WS service settings; every element has a default, so a bare @WSEndPoint is valid.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WSEndPoint {

	/**
	 * WS服务名称
	 */
	public String name() default "";
	
	/**
	 * WS服务描述
	 */
	public String description() default "";
	
	public String namespace() default "http://ws.example/";
	
	/**
	 * 是否开放服务
	 */
	public boolean[] domains() default {true, true, true, true};
}
