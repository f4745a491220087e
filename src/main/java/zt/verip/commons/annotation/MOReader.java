/*
 * Class-level reader settings where only name is required and every numeric limit has a default.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MOReader {
	public String name();

	public boolean LRC() default false;
	
	public long vpsmin() default 0;
	
	/**
	 * Constant expression 60 * 60 * 1000 = 3,600,000, computed as int and widened to long.
	 */
	public long maxinmem() default 60 * 60 * 1000;
	
	public long maxdefaultcount() default 5000;
	
	public long maxcount() default -1;
	
}
