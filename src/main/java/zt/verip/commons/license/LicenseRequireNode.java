/*
 * One required feature with its id, name and LicenseItemNode children, ordered by id. getGrant
 * reports 1 when the license holds a grant whose hashed name matches this id, else 0.
 */
package zt.verip.commons.license;

import java.util.ArrayList;
import java.util.List;

public class LicenseRequireNode implements Comparable<LicenseRequireNode> {

	public LicenseRequireNode() {
	}

	/**
	 * Copies the id, the name and every declared item; items appended later arrive through
	 * addItem.
	 */
	public LicenseRequireNode(LicenseRequire r) {
		this.id = r.id();
		this.name = r.name();
		for (LicenseItem it : r.items()) {
			this.addItem(it);
		}
	}

	private List<LicenseItemNode> items = new ArrayList<LicenseItemNode>();

	public void addItem(LicenseItem it) {
		items.add(new LicenseItemNode(this, it));
	}

	public String id;
	public String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<LicenseItemNode> getItems() {
		return items;
	}

	public int getGrant() {
		return LicenseCheckManager.hasGrantExtend(this.id) ? 1 : 0;
	}

	@Override
	public int compareTo(LicenseRequireNode o) {
		return this.id.compareTo(o.id);
	}
}
