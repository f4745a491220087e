/*
 * Lazily created singleton holding two registries: metadata types keyed by mtype and groups keyed
 * by group id. MetaDataParser fills them through the package-private add methods, while lookups
 * and list views are public. Registering an existing key replaces the earlier entry.
 */
package zt.verip.commons.metadata;

import java.util.HashMap;

import zt.verip.commons.core.DataList;

/**
 * メタデータタイプ.
 */
public final class MetaDataTypeFactory {

	public static MetaDataTypeFactory instance = null;

	public static MetaDataTypeFactory getInstance() {

		if (instance == null)
			instance = new MetaDataTypeFactory();

		return instance;
	}

	private MetaDataTypeFactory() {
	}

	private HashMap<String, MetaDataType> types  = new HashMap<String, MetaDataType>();
	private HashMap<String, MetaDataGroupNode> groups = new HashMap<String, MetaDataGroupNode>();

	void addGroup(MetaDataGroupNode t){
		groups.put(t.getGroup(), t);
	}

	public MetaDataGroupNode findGroup(String gid) { return groups.get(gid); }

	public DataList<MetaDataGroupNode> getGroupList() { return DataList.valueOf(groups.values()); }

	void add(MetaDataType t){
		types.put(t.getMtype(), t);
	}

	public MetaDataType find(String mtype) { return types.get(mtype); }

	/**
	 * The list order follows HashMap iteration, so it is not the order of registration.
	 */
	public DataList<MetaDataType> getList() { return DataList.valueOf(types.values()); }

	/**
	 * gid must not be null because equals is called on it; types whose group is null never match.
	 */
	public DataList<MetaDataType> getList(String gid) {
		DataList<MetaDataType> l = new DataList<MetaDataType>();
		DataList<MetaDataType> a = getList();

		for(MetaDataType t : a) {
			if (gid.equals(t.getGroup())) {
				l.add(t);
			}
		}

		return l;
	}

	/**
	 * "basic" is the group id declared on MetaDataGroupNode's own annotation.
	 */
	public DataList<MetaDataType> getBasicList() { return getList("basic"); }
}
