/*
 * Describes a cloud application on a class, readable by reflection at runtime: id and name are
 * required, and every other element has a default, so the smallest valid use is @CloudApp(id =
 * ..., name = ...).
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * 
 * CLOUD应用
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CloudApp {
	/** 
	 *
	 * 应用标识
	 *
	 */
	public String id();
	
	/** 
	 *
	 * 应用名称
	 *
	 */
	public String name();
	
	/** 
	 *
	 * 应用分组标识
	 *
	 */
	public String groupid() default "default";
	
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
	public String icon() default "images/cloud_default_app.png";
	

	/** 
	 *
	 * 图标16
	 *
	 */
	public String icon16() default "images/cloud_default_app.png";
	
	/** 
	 *
	 * 图标32
	 *
	 */
	public String icon32() default "images/cloud_default_app.png";

	/** 
	 *
	 * app  url
	 *
	 */
	public String url() default "";

	/** 
	 *
	 * 显示顺序
	 *
	 */
	public int showorder() default 0;
	
	/** 
	 *
	 * 允许访问权限（角色ID）
	 *
	 */
	public String allows() default "";
	
	/** 
	 *
	 * 禁止访问权限（角色ID）
	 *
	 */
	public String forbids() default "";

	/** 
	 *
	 * 允许访问的角色配置ID
	 *
	 */
	public String allowroleconfigid() default "";

	/** 
	 *
	 * 禁止访问的角色配置ID
	 *
	 */
	public String forbidroleconfigid() default "";
	
	/** 
	 *
	 * 动作类型
	 *
	 */
	public String actiontype() default "url";
	
	/**
	 * Nested Config annotations; Config's TYPE target does not limit its use as an element value
	 * here, and the default is an empty array, since annotation elements cannot be null.
	 */
	public Config[] configs() default {};
	
	/**
	 * 实现类名
	 */
	public String implclass() default "";
	
	/**
	 * 对应用户类型，如果不限制，则为空。默认即为空。
	 */
	public String[] usertype() default {};

}
