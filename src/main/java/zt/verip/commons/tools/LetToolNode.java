package zt.verip.commons.tools;

import zt.verip.commons.annotation.AppLetTool;

/**
 * A registered AppLetTool; the annotation is kept for the callers of LetToolManager.getTools().
 */
public class LetToolNode {

	private AppLetTool tool;

	public LetToolNode(AppLetTool tool) {
		this.tool = tool;
	}

	public String getId() {
		return tool.id();
	}

	public AppLetTool getTool() {
		return tool;
	}
}
