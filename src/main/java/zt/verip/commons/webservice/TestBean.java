/*
 * A plain mutable bean with one String, int, double, boolean and Date property, each read and
 * written only through its getter and setter pair; the boolean uses an is-prefixed getter. Unset
 * fields keep Java's zero defaults.
 */
package zt.verip.commons.webservice;

import java.util.Date;

/**
 * The sample bean of TestWebService.
 */
public class TestBean {

	private String name;
	private int count;
	private double price;
	private boolean enabled;
	/**
	 * Stored and returned as given, so the caller and the bean share one mutable Date object.
	 */
	private Date created;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}
}
