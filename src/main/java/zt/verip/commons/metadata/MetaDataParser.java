/*
 * Reads metadata annotations from one class and registers them in the MetaDataTypeFactory
 * singleton: groups from MetaDataGroup and MetaDataGroups, types from MetaData and MetaDatas.
 * Groups and types sit in separate try blocks, so an exception while registering groups does not
 * stop the types from being read. Exceptions in either block are swallowed, so a class that fails
 * part-way leaves only what was added before the failure.
 */
package zt.verip.commons.metadata;

import zt.verip.commons.annotation.MetaData;
import zt.verip.commons.annotation.MetaDataGroup;
import zt.verip.commons.annotation.MetaDataGroups;
import zt.verip.commons.annotation.MetaDatas;
import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;

/**
 * メタデータアノテーションのパーサ.
 */
@Parser
public class MetaDataParser extends AbstractParser {

	public MetaDataParser() {

	}

	public String getId() {
		return "zt_verip_bm_metadata_parser";
	}

	public int getParserOrder() {

		return 0;
	}

	public void parse(Class<?> c) {


		try {
			// メタデータグループアノテーション
			MetaDataGroup md = c.getAnnotation(MetaDataGroup.class);
			if (md != null) {
				MetaDataTypeFactory fac = MetaDataTypeFactory.getInstance();
				fac.addGroup(new MetaDataGroupNode(md));
			}

			MetaDataGroups mds = c.getAnnotation(MetaDataGroups.class);
			if (mds != null) {
				MetaDataTypeFactory fac = MetaDataTypeFactory.getInstance();
				// A later group with the same group id replaces the earlier one, because the
				// factory stores groups in a map keyed by that id.
				for (MetaDataGroup mdo : mds.values()) {
					fac.addGroup(new MetaDataGroupNode(mdo));
				}
			}
		} catch (Exception ex) {
		}

		try {
			// メタデータアノテーション
			MetaData md = c.getAnnotation(MetaData.class);
			if (md != null) {
				MetaDataTypeFactory fac = MetaDataTypeFactory.getInstance();
				fac.add(new MetaDataType(md));
			}

			MetaDatas mds = c.getAnnotation(MetaDatas.class);
			if (mds != null) {
				MetaDataTypeFactory fac = MetaDataTypeFactory.getInstance();
				// As with groups, a repeated mtype overwrites the earlier type in the factory.
				for (MetaData mdo : mds.values()) {
					fac.add(new MetaDataType(mdo));
				}
			}

		} catch (Exception ex) {
		}

	}

}
