/*
 * Lists event names on a class; events has no default, so every use must supply the array, which
 * may be empty.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解配合 BackedTask 使用，在系统启动加载BackedTask。
 * events，表示在 类中监听的事件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Events {
	public String[] events();
}
