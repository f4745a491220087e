/*
 * Describes one metadata field for a class: mtype and name are required, and the rest default, for
 * example group "basic", input TEXT, rows 5 and cols 20.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MetaData {
	public String mtype();
	
	public String name();
	
	public String group() default "basic";
	
	public int  level() default 0; 
	
	public MetaDataType type() default MetaDataType.NONE;
	
	public MetaDataInputType input() default MetaDataInputType.TEXT;
	
	public int rows() default 5;
	
	public int cols() default 20;
	
	/**
	 * Nested MetaDataOption value and text pairs, empty by default.
	 */
	public MetaDataOption[] options() default {};
	
	public String datalabel() default "";
}
