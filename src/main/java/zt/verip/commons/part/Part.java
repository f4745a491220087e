package zt.verip.commons.part;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import zt.verip.commons.annotation.WebPart;
import zt.verip.commons.annotation.WebPartParamMapping;
import zt.verip.commons.annotation.WebPartType;
import zt.verip.commons.core.DataList;
import zt.verip.commons.util.XML;

public final class Part implements Serializable {

	/**
	 * Kept fixed so that serialized Parts stay compatible when fields change.
	 */
	private static final long serialVersionUID = 4883854286337183859L;

	private String name;
	private String moudle; // 所属模块
	private String display;  // 显示名称

	private String jsp;

	private String description; // 描述

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the display
	 */
	public String getDisplay() {
		return display;
	}

	/**
	 * @param display the display to set
	 */
	public void setDisplay(String display) {
		this.display = display;
	}

	/**
	 * @return the jsp
	 */
	public String getJsp() {
		return jsp;
	}

	/**
	 * @param jsp the jsp to set
	 */
	public void setJsp(String jsp) {
		this.jsp = jsp;
	}

	/**
	 * @return the type
	 */
	public WebPartType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(WebPartType type) {
		this.type = type;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	private String author; //作者

	/**
	 * Parts built with new Part() rather than fromConfig default to JSP_PART.
	 */
	private WebPartType type = WebPartType.JSP_PART;

	/**
	 * Positional parameters are keyed by their index as a string ("0", "1"), others by name. A
	 * named parameter called "1" would therefore share a slot with index 1.
	 */
	private Hashtable<String,PartParam> paramMapping = new Hashtable<String, PartParam>();

	List<PartParam> params = new ArrayList<PartParam>();

	/**
	 * Returns the live list, not a copy.
	 */
	public Collection<PartParam>  getParams() {
		return params;
	}

	/**
	 * Returns null when no parameter has index i.
	 */
	public String getParamName(int i) {
		if (paramMapping.containsKey(i + "")) {
			return paramMapping.get(i + "" ).getName();
		}
		return  null;
	}
	/**
	 * 按参数序号取参数，不存在时返回null
	 * @param i
	 * @return
	 */
	public PartParam getParam(int i) {
		if (paramMapping.containsKey(i + "")) {
			return paramMapping.get(i + "" );
		}
		return  null;
	}


	public PartParam getParamByKey(String key)  {
		if (paramMapping.containsKey(key)) {
			return paramMapping.get(key);
		}
		return  null;
	}

	/**
	 * A later parameter with the same key replaces the earlier one.
	 */
	private void putParamMapping(PartParam p) {
		if (p.isParam()) {
			paramMapping.put(p.getIndex()+"",p);
		} else {
			paramMapping.put(p.getName(),p);
		}
	}


	public static Part fromConfig(WebPart wp, Class<?> c, Method m) {
		Part p = new Part();
		p.display = wp.display();
		p.name = wp.name();
		p.jsp = wp.jsp();
		p.type = wp.type();

		p.impl = c;

		p.method = m;

		p.description = wp.description();

		p.author = wp.author();

		p.moudle = wp.moudle();

		p.title = wp.title();

		p.icon = wp.icon();
		p.login = wp.login();
		p.url = wp.url();

		p.roles = wp.roles();
		p.forbids = wp.forbids();
		p.asapp = wp.asapp();
		p.badageid = wp.badageid();

		p.asblock = wp.asblock();

		// The params list is filled from the mapping after all entries are put. It holds one
		// parameter per key and is sorted by PartParam's own ordering.
		for(WebPartParamMapping pp: wp.params()) {
			p.putParamMapping(PartParam.fromConfig(pp));
		}

		p.params.addAll(p.paramMapping.values());
		Collections.sort(p.params);
		return p;
	}

	private Class<?> impl;

	// A Method cannot be serialized; writeObject stores its class, name and parameter types.
	private transient Method method;

	/**
	 * @return the impl
	 */
	public Class<?> getImpl() {
		return impl;
	}

	/**
	 * @param impl the impl to set
	 */
	public void setImpl(Class<?> impl) {
		this.impl = impl;
	}

	/**
	 * @return the method
	 */
	public Method getMethod() {
		return method;
	}

	/**
	 * @param method the method to set
	 */
	public void setMethod(Method method) {
		this.method = method;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(method == null ? null
				: new Object[] { method.getDeclaringClass(), method.getName(), method.getParameterTypes() });
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		Object[] m = (Object[]) in.readObject();
		try {
			method = m == null ? null : ((Class<?>) m[0]).getDeclaredMethod((String) m[1], (Class<?>[]) m[2]);
		} catch (NoSuchMethodException e) {
			throw new InvalidObjectException(e.toString());
		}
	}

	public String toString() {
		// Example: "news[News,news.jsp,JSP_PART]".
		return name + "[" + display + "," + jsp + "," + type +"]";
	}

	/**
	 * Attributes are written in this fixed order as a single self-closing part element.
	 */
	public String toXML() {
		return "<part" +
				XML.p("name",name) +
				XML.p("display",display) +
				XML.p("jsp", jsp) +
				XML.p("type", type + "") +
				XML.p("author", author) +
				XML.p("moudle", moudle) +
				XML.p("description", description) +
				XML.p("title", title) +
				XML.p("login", login) +
				XML.p("roles", roles) +
				XML.p("forbids", forbids) +
				XML.p("url", url) +
				XML.p("icon", icon) +
				XML.p("badageid",badageid) +
				XML.p("asapp",asapp) +
				XML.p("asblock", asblock) +
				"/>";
	}

	/**
	 * @return the moudle
	 */
	public String getMoudle() {
		return moudle;
	}

	/**
	 * @param moudle the moudle to set
	 */
	public void setMoudle(String moudle) {
		this.moudle = moudle;
	}

	public String icon = "";
	public String title = "";
	public String url = "";
	public String roles = "";
	public String forbids = "";
	public boolean login = false;
	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the roles
	 */
	public String getRoles() {
		return roles;
	}

	/**
	 * @param roles the roles to set
	 */
	public void setRoles(String roles) {
		this.roles = roles;
	}

	/**
	 * @return the forbids
	 */
	public String getForbids() {
		return forbids;
	}

	/**
	 * @param forbids the forbids to set
	 */
	public void setForbids(String forbids) {
		this.forbids = forbids;
	}

	/**
	 * @return the login
	 */
	public boolean isLogin() {
		return login;
	}

	/**
	 * getLogin, getAsapp and getAsblock mirror their is-accessors and read the same fields.
	 */
	public boolean getLogin() {
		return login;
	}
	/**
	 * @param login the login to set
	 */
	public void setLogin(boolean login) {
		this.login = login;
	}

	/**
	 * Only the list is replaced. paramMapping is left as it was, so getParam and getParamByKey
	 * keep answering from the earlier mapping.
	 */
	public void setParams(List<PartParam> params) {
		this.params = params;
	}

	private boolean asapp = false;

	private boolean asblock = false;

	private String badageid = "";

	public boolean isAsapp() {
		return asapp;
	}

	public boolean getAsapp() {
		return asapp;
	}

	public void setAsapp(boolean asapp) {
		this.asapp = asapp;
	}

	public String getBadageid() {
		return badageid;
	}
	public void setBadageid(String badageid) {
		this.badageid = badageid;
	}

	/**
	 * Never returns null. If wrapping fails part way, the entries built so far are returned.
	 */
	public DataList<PartParamWithData<?>> getParamsWithData() {
		DataList<PartParamWithData<?>> p = new DataList<PartParamWithData<?>>();
		try {
			Collection<PartParam> ps = getParams();
			for (PartParam pt: ps) {
				p.add(new PartParamWithData(pt));
			}
		} catch(Throwable tx) {

		}
		return p;
	}
	public boolean isAsblock() {
		return asblock;
	}

	public boolean getAsblock() {
		return asblock;
	}
	public void setAsblock(boolean asblock) {
		this.asblock = asblock;
	}
}
