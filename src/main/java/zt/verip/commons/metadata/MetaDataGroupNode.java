/*
 * Holds one metadata group as a group id and a display name, filled either from a MetaDataGroup
 * annotation or from the "group" and "name" attributes of an XML node, and written back out as a
 * self-closing metadatagroup element. Instances are registered in and looked up from the shared
 * MetaDataTypeFactory, which keys them by the group id.
 */
package zt.verip.commons.metadata;

import zt.verip.commons.annotation.MetaDataGroup;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

/**
 * メタデータグループ記述.
 */
@MetaDataGroup(group="basic", name = "verip.metadata.group.basic")
public class MetaDataGroupNode extends XMLNode {

	private static final long serialVersionUID = -4607033199504901382L;

	private String				group;
	private String				name;
	

	public MetaDataGroupNode() {
		super();
	}

	/**
	 * Copies the annotation's values straight into the fields and does not call parse.
	 */
	public MetaDataGroupNode(MetaDataGroup md) {

		group = md.group();
		name = md.name();
	}

	/**
	 * Returns early when no node is attached, leaving both fields as they were.
	 */
	protected void parse() {

		if(node==null)
			return;

		group = getAttribute("group");
		name = getAttribute("name");
	}

	/**
	 * プライマリキーでオブジェクトを検索.
	 */
	public static MetaDataGroupNode findByPrimaryKey(String gid) {
		// Returns null when no group with this id has been registered.
		return MetaDataTypeFactory.getInstance().findGroup(gid);
	}

	@Override
	public String getXMLTextString() {

		String s = "<metadatagroup";
		s += XML.p("group", group);
		s += XML.p("name", name);
		s += "/>";
		return s;
	}



	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
