package zt.verip.commons.parsers;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.annotation.Init;
import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.commons.core.InitObject;

@Parser
public final class InitterParser extends AbstractParser {

	public InitterParser() {}
	@Override
	public String getId() {
		return "__verip_init_parser";
	}

	@Override
	public int getParserOrder() {
		return -1;
	}

	@Override
	public void parse(Class<?> c) {
		// A failing constructor or init prints its stack trace, and the next class is parsed. The
		// InitObject is created, initialised once and not kept.
		try {
			Init init = c.getAnnotation(Init.class);
			if (init != null) {
				InitObject initObject = (InitObject)c.newInstance();
				initObject.init(GlobalContext.getInstance());
				if (GlobalContext.getInstance().isDebug()) {
					System.out.println("[VERIP-INITTER] " + initObject.getClass().getName());
				}
			}
		} catch (Throwable tx) {
			tx.printStackTrace();
		}
	}
}
