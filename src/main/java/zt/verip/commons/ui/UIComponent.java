/*
 * Contract for a UI component with name, id, position, size, z-index and visibility, arranged in a
 * child hierarchy. Children can be searched by id or name and removed by id, index or reference.
 * Setters and child edits return a UIComponent so calls can be chained, and components are
 * Comparable with each other.
 */
package zt.verip.commons.ui;

import java.util.Collection;
import java.util.List;

/**
 * define a component in ui
 */
public interface UIComponent extends java.lang.Comparable<UIComponent> {

	public String getName();

	public String getId();

	public int getX();

	public int getY();

	public int getW();

	public int getH();

	public int getZIndex();

	public boolean getVisible();

	public UIComponent setName(String name);

	public UIComponent setId(String id);

	public UIComponent setX(int x);

	public UIComponent setY(int y);

	public UIComponent setW(int w);

	public UIComponent setH(int h);

	public UIComponent setZIndex(int zIndex);

	public UIComponent setVisible(boolean visible);

	public int getChildCount();

	public List<UIComponent> getChild();

	public UIComponent addChild(UIComponent child);

	/**
	 * Two overloads add many children at once, from varargs or from any collection.
	 */
	public UIComponent addChilds(UIComponent... children);

	public UIComponent addChilds(Collection<UIComponent> children);

	public UIComponent findChildByID(String id);

	public UIComponent findChildByName(String name);

	public UIComponent removeChild(String id);

	public UIComponent removeChild(int index);

	public UIComponent removeChild(UIComponent child);

}
