/*
 * Registers cache readers found on scanned classes. When a class is marked MOReaders, each of its
 * public nested classes marked MOReader is registered, and a class marked MOReader is registered
 * itself. Each reader is made with its no-argument constructor and stored in MOCacheFactory under
 * the annotation name, together with a config built from the annotation.
 */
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
						// Each reader has its own try, so one that cannot be made does not stop the others.
						try {
							// The instance is made first, so a class that cannot be built
							// registers neither config nor reader.
							MOCacheReader r=(MOCacheReader)rc.newInstance();
							MOCacheFactory.getInstance().addReaderConfig(or.name(), new MOReaderConfig(or));
							MOCacheFactory.getInstance().addReader(or.name(),r);
						} catch (Throwable ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		} catch (Throwable ex) {
		}
		try {
			MOReader or = c.getAnnotation(MOReader.class);
			if (or != null) {
				MOCacheReader r=(MOCacheReader)c.newInstance();
				MOCacheFactory.getInstance().addReaderConfig(or.name(), new MOReaderConfig(or));
				MOCacheFactory.getInstance().addReader(or.name(),r);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
