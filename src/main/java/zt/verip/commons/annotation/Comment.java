/*
 * Documentation metadata that may sit on types, methods, fields, constructors, parameters, local
 * variables and packages; every element defaults to empty, so a bare @Comment is valid.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotations on local variables are not kept in class files, so RUNTIME retention does not make
 * those readable by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, 
	ElementType.FIELD, ElementType.CONSTRUCTOR, 
	ElementType.LOCAL_VARIABLE, ElementType.PARAMETER, ElementType.PACKAGE})

public @interface Comment {
	
    public String key() default ""; //键
	
	public String name() default ""; //键中文名称
	
	public String comment() default ""; //主要功能描述

    public String url() default ""; //接口对应的URL

	public String helpid() default ""; //帮助

	public String[] returns() default {}; //返回值

	public String[] params() default {};  //参数

	public String[] codes() default {}; //代码

	public String[] beans() default {};

	public String[] forwards() default {};
	
	public Class<?>[] classes() default {};

}
