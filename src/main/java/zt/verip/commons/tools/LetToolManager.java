/*
 * Keeps a process-wide, lazily created registry of tool nodes in insertion order. addTool ignores
 * a node whose id is already present. Lookup is a linear scan comparing ids with equals and
 * returns null when nothing matches.
 */
package zt.verip.commons.tools;

import java.util.ArrayList;
import java.util.List;

public final class LetToolManager {

	private static LetToolManager instance = null;

	private LetToolManager() {
	}

	public static LetToolManager getInstance() {
		if (instance == null) {
			instance = new LetToolManager();
		}
		return instance;
	}

	private List<LetToolNode> tools = new ArrayList<LetToolNode>();

	/**
	 * This is the live list, so nodes added through it skip the duplicate-id check.
	 */
	public List<LetToolNode> getTools() {
		return tools;
	}

	public LetToolNode findToolNode(String id) {
		for (LetToolNode n : tools) {
			if (n.getId().equals(id)) {
				return n;
			}
		}
		return null;
	}

	public void addTool(LetToolNode gn) {
		if (null == findToolNode(gn.getId())) {
			tools.add(gn);
		}
	}

}
