/*
 * Compares parsers by getParserOrder, so lower order values sort first.
 */
package zt.verip.commons.core;

/**
 * 抽象解释器
 */
public abstract class AbstractParser implements IAnnotationParser {

	@Override
	public int compareTo(IAnnotationParser o) {
		return this.getParserOrder() - o.getParserOrder();
	}

}
