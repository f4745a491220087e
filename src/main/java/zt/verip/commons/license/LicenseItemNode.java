package zt.verip.commons.license;

/**
 * One item a LicenseRequire declares: its id, name and default value.
 */
public class LicenseItemNode {

	public LicenseItemNode(LicenseRequireNode parent, LicenseItem it) {
		this.parent = parent;
		this.id = it.id();
		this.name = it.name();
		this.def = it.def();
	}

	private LicenseRequireNode parent;
	public String id;
	public String name;
	public String def;

	public LicenseRequireNode getParent() {
		return parent;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDef() {
		return def;
	}
}
