package zt.verip.commons.core;

/**
 * 
 * all class 's parsers for the class
 *
 */
public interface IAnnotationParser extends Comparable<IAnnotationParser>
{
	/**
	 * Implementations are Comparable, so sorted collections order them by compareTo.
	 */
	public void parse(Class<?> clazz);
	public int getParserOrder();
	public String getId();
	
}
