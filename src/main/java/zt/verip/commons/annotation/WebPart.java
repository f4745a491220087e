/*
 * Marks a method with web part settings; only name is required, while type defaults to
 * RETURN_STRING, and login, asapp and asblock default to false.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WebPart {
	public String name();
	
	public String display() default "";
	
	public String jsp() default "";
	
	public String description() default "";
	
	public String author() default "";
	
	public String moudle() default "core";
	
	public WebPartType type() default WebPartType.RETURN_STRING;
	
	/**
	 * Nested mappings, empty by default; WebPartParamMapping's METHOD target does not restrict its
	 * use as an element value here.
	 */
	public WebPartParamMapping[] params() default {};
	
	public String icon() default "";
	
	public String title() default "";
	
	public String url() default "";
	
	public String roles() default "";
	
	public String forbids() default "";
	
	public boolean login() default false;
	
	public boolean asapp() default false;
	
	public boolean asblock() default false;
	
	public String badageid() default "";
}
