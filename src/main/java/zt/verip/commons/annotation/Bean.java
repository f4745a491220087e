/*
 * Class-level annotation readable by reflection at runtime; singleton defaults to true, so a bare
 * @Bean carries singleton=true.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * 
 * 该注解为注册Bean的注解。
 * 一旦被加此注解的bean，在应用启动时将自动加入Bean容器。
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Bean {
	boolean singleton() default true;
}
