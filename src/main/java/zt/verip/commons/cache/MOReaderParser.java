package zt.verip.commons.cache;

import zt.verip.commons.annotation.MOReader;
import zt.verip.commons.annotation.MOReaders;
import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;

@Parser
public class MOReaderParser extends AbstractParser {
	@Override
	public String getId() {
		return "_verip_core_mocachereader_parser";
	}

	@Override
	public int getParserOrder() {
		return 0;
	}
	@Override
	public void parse(Class<?> c) {
		try {
			MOReaders f = c.getAnnotation(MOReaders.class);
			if (f != null) {
				Class<?>[] cs=c.getClasses();
				for(Class<?> rc:cs){
					MOReader or = rc.getAnnotation(MOReader.class);
					if (or != null) {
						MOCacheFactory.getInstance().addReaderConfig(or.name(), new MOReaderConfig(or));
						MOCacheFactory.getInstance().addReader(or.name(),(MOCacheReader)rc.newInstance());
					}
				}
			}
		} catch (Throwable ex) {
		}
		try {
			MOReader or = c.getAnnotation(MOReader.class);
			if (or != null) {
				MOCacheFactory.getInstance().addReaderConfig(or.name(), new MOReaderConfig(or));
				MOCacheFactory.getInstance().addReader(or.name(),(MOCacheReader)c.newInstance());
			}
		} catch (Throwable ex) {
		}
	}
}
