/*
 * Base UI component that inherits XMLNode behavior and stores position and size as integers
 * defaulting to zero. Each setter returns this so calls can be chained. The other UIComponent
 * methods are left to subclasses, which is why the class is abstract.
 */
package zt.verip.commons.ui;

import zt.verip.commons.util.XMLNode;

public abstract class AbstractUIComponent extends XMLNode implements UIComponent {

	private static final long serialVersionUID = 7744977615903286407L;

	protected int x = 0;
	protected int y = 0;
	protected int w = 0;
	protected int h = 0;

	@Override
	public int getH() {
		return h;
	}

	@Override
	public int getW() {
		return w;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public UIComponent setH(int nv) {
		this.h = nv;
		return this;
	}

	@Override
	public UIComponent setW(int nv) {
		this.w = nv;
		return this;
	}

	@Override
	public UIComponent setX(int nv) {
		this.x = nv;
		return this;
	}

	@Override
	public UIComponent setY(int nv) {
		this.y = nv;
		return this;
	}

}
