/*
 * Describes one parameter mapping, used in WebPart.params; only name is required, and size
 * defaults to 25, rows to 5.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WebPartParamMapping {
	/**
	 * Defaults to -1 rather than 0, so a mapping that sets no index differs from one set to index
	 * 0.
	 */
	public int index() default -1;
	
	public String name();
	
	public String defaultValue() default "";
	
	public boolean param() default false;
	
	public String display() default "";
	
	public String placeholder() default "";
	
	public int size() default 25;
	
	public int rows() default 5;
	
	public int type() default 0;
	
	public String[] options() default {};
	
	public String[] texts() default {};
	
	public String url() default "";
}
