/*
 * Declares a session-like context for an authenticated user: named attributes, an identifier,
 * creation and last-access times, an inactivity limit and invalidation, plus accessors for an
 * underlying core object and an extension object.
 */
package zt.verip.commons.core;

import java.util.Enumeration;

public interface UserAuthContext {

	public Object getContextCoreObject();
	
	public Object getExtendObject();
	
	public Object getAttribute(String name);
	public void setAttribute(String name, Object o);
	public void invalidate();
	public String getId();
	public long getCreateTime();
	public long getLastAccessTime();
	public int getMaxInactiveInterval();
	public void removeAttribute(String name);
	public Enumeration<?> getAttributeNames();
	public void setMaxInactiveInterval(int i);
}
