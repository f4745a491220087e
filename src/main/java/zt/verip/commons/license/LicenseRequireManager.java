/*
 * Lazily created registry of LicenseRequireNode objects, re-sorted by id after each addItem;
 * getItem scans the list linearly.
 */
package zt.verip.commons.license;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LicenseRequireManager {

	private static LicenseRequireManager instance = null;

	public static LicenseRequireManager getManager() {
		if (instance == null) {
			instance = new LicenseRequireManager();
		}
		return instance;
	}

	List<LicenseRequireNode> items = new ArrayList<LicenseRequireNode>();

	
	private LicenseRequireManager() {
	}

	public LicenseRequireNode getItem(String name) {
		for (LicenseRequireNode n : items) {
			if (name.equals(n.getId())) {
				return n;
			}
		}
		return null;
	}

	public void addItem(LicenseRequire lr) {
		LicenseRequireNode r = new LicenseRequireNode(lr);
		items.add(r);
		try {
			// Sorting uses compareTo on id; a failure, such as one from a null id, is swallowed
			// and can leave the list unsorted.
			Collections.sort(items);
		} catch (Exception ex) {
		}
	}

	/**
	 * The node for key must already exist; otherwise getItem returns null and this call throws a
	 * NullPointerException.
	 */
	public void addGrantItem(String key, LicenseItem lt) {
		LicenseRequireNode r = getItem(key);
		r.addItem(lt);
	}

	public List<LicenseRequireNode> getItems() {
		return items;
	}

}
