/*
 * One configuration item, nested in CloudApp, CloudAppGroup, Configs and InstallConfigs; key and
 * name are required, and the rest default, for example type and level to 0 and standard to false.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置项
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Config {
	
	public String key();
	
	public String name();
	
	public String value() default "";
	
	public String[] options() default {};
	
	public String[] texts() default {};
	
	//配置项的显示类型
	public int type() default 0;
	
	public int level() default 0;
	
	public String helptext() default "";
	
	public String helpurl() default "";
	
	/**
	 * 是否标准的配置项
	 */
	public boolean standard() default false;
}
