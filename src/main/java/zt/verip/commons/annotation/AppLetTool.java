package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * 
 * 微应用
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppLetTool {
	/** 
	 *
	 * 微应用ID 唯一
	 *
	 */
	public String id();
	/** 
	 *
	 * 微工具名称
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
	public String icon() default "sumoa/exts/tools.png";
	/** 
	 *
	 * 图标16
	 *
	 */
	public String icon16() default "sumoa/exts/tools16.png";
	/** 
	 *
	 * 图标32
	 *
	 */
	public String icon32() default "sumoa/exts/tools32.png";
	/** 
	 *
	 * URL
	 *
	 */
	public String url() default "";
	/** 
	 *
	 * 微工具打开方式
	 *
	 */
	public String target() default "dlg";
	/** 
	 *
	 * width
	 *
	 */
	public int width() default 0;
	/** 
	 *
	 * height
	 *
	 */
	public int height() default 0;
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
	 * 是否每次都新开页面
	 */
	public boolean newinstance() default false;
	/**
	 * 是否在任务中显示
	 */
	public boolean showintask() default false;
	/**
	 * 任务处理函数名称（javascript）
	 */
	public String taskaction() default "";
}
