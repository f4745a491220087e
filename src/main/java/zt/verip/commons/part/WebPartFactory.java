/*
 * Keeps the single, eagerly created registry of web parts, keyed by part name. WebPartParser fills
 * it, and callers query it by name, module or block flag.
 */
package zt.verip.commons.part;

import java.util.Collection;
import java.util.HashMap;

import zt.verip.commons.core.DataList;

public class WebPartFactory {
	private static WebPartFactory instance = new WebPartFactory();
	private WebPartFactory() {
		super();
	}
	public static WebPartFactory getInstance() {
		return instance;
	}

	/**
	 * listParts returns this map's live values view, so later additions show up in it.
	 */
	private HashMap<String,Part> parts = new HashMap<String,Part>();

	public Collection<Part> listParts() {
		return parts.values();
	}

	public DataList<Part> listPartsModule(String md) {
		DataList<Part> ps = new DataList<Part>();

		Collection<Part> cp = listParts();
		for (Part p:cp) {
			// Module matching is exact and case-sensitive against each part's moudle value.
			if (md.equals(p.getMoudle())) {
				ps.add(p);
			}
		}
		return ps;
	}

	public DataList<Part> listPartsBlocks() {
		DataList<Part> ps = new DataList<Part>();

		Collection<Part> cp = listParts();
		for (Part p:cp) {
			if (p.isAsblock()) {
				ps.add(p);
			}
		}
		return ps;
	}

	public void addPart(Part p) {
		if (p!=null) {
			// A part whose name is already present replaces the earlier one.
			parts.put(p.getName(), p);
		}
	}

	public void removePart(String name) {
		parts.remove(name);
	}

	public boolean has(String name) {
		if (parts.containsKey(name)) {
			return true;
		}
		return false;
	}

	public Part findPart(String name) {
		if (parts.containsKey(name)) {
			return parts.get(name);
		}
		return null;
	}
}
