/*
 * Class-level install settings; all five elements are required, including installclass, a Class
 * literal, and the nested Config array.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * 
 * 安装配置项
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InstallConfigs {	
	public String app();
	
	public String groupid();

	public String name();
	
	public Config[] configs();
	
	public Class<?> installclass();
}
