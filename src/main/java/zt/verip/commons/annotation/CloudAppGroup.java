package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * 
 * CLOUD应用分组
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CloudAppGroup {
	/** 
	 *
	 * 应用分组ID 唯一
	 *
	 */
	public String id();
	
	/** 
	 *
	 * 应用分组名称
	 *
	 */
	public String name();
	
	/** 
	 *
	 * 描述
	 *
	 */
	public String description() default "";
	
	/** 
	 *
	 * 图标
	 *
	 */
	public String icon() default "images/cloud_default_appgroup.png";
	
	/** 
	 *
	 * 图标16
	 *
	 */
	public String icon16() default "images/cloud_default_appgroup.png";
	
	/** 
	 *
	 * 图标32
	 *
	 */
	public String icon32() default "images/cloud_default_appgroup.png";

	/** 
	 *
	 * 显示顺序
	 *
	 */
	public int showorder() default 0;
	
	/** 
	 *
	 * 配置项列表
	 *
	 */
	public Config[] configs() default {};
	
}
