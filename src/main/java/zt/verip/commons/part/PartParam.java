/*
 * Builds a parameter from its annotation and sorts parameters by the annotation's index.
 */
package zt.verip.commons.part;

import java.io.Serializable;

import zt.verip.commons.annotation.WebPartParamMapping;

/**
 * A parameter of a web part, made from its WebPartParamMapping; ordered by index.
 */
public class PartParam implements Comparable<PartParam>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays -1 for an instance made with the implicit no-argument constructor, so it sorts before
	 * any parameter with an index of 0 or more.
	 */
	private int index = -1;
	private String name;
	private String defaultValue;
	private boolean param;

	public static PartParam fromConfig(WebPartParamMapping m) {
		PartParam p = new PartParam();
		p.index = m.index();
		p.name = m.name();
		p.defaultValue = m.defaultValue();
		p.param = m.param();
		return p;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public boolean isParam() {
		return param;
	}

	@Override
	public int compareTo(PartParam o) {
		// Integer.compare avoids the overflow that subtracting indexes could cause; equal indexes
		// compare as 0, so their order rests on the sort used.
		return Integer.compare(index, o.index);
	}
}
