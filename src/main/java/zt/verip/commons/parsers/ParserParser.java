/*
 * Registers annotation parsers: each class marked @Parser is instantiated and added to
 * NeedParseClassList, where a repeated key is ignored. Any class that fails to instantiate or cast
 * is silently skipped.
 */
package zt.verip.commons.parsers;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.commons.core.IAnnotationParser;

public final class ParserParser extends AbstractParser {

	public ParserParser(){}

	@Override
	public String getId() {
		return "__verip_parser_parser";
	}

	@Override
	public int getParserOrder() {
		return -999999;
	}

	@Override
	public void parse(Class<?> c) {
		if(c==null) {
			return;
		}
		Parser p = c.getAnnotation(Parser.class);
		if(p!=null) {
			try {
				NeedParseClassList.getInstance().add((IAnnotationParser) c.newInstance());
			} catch (Throwable e) {
			}
		}
	}

}
