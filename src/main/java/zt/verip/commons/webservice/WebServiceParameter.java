/*
 * Describes one web-service parameter or return value for WSDL output, worked out by reflection in
 * the constructor. The declared type maps to an XSD type with an "s:" prefix (primitives, String,
 * Date or Calendar, Number subclasses). Any other type maps to "tns:" plus a derived XML object
 * name, which uses an ArrayOf, ListOf or MapOf prefix for arrays and the listed collection
 * classes. A separate element type, taken from the annotation or passed in, names the collection
 * content and is described by buildEntity. buildEntity and buildObject both collect properties
 * from public no-argument get methods whose return types are simple.
 */
package zt.verip.commons.webservice;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import zt.verip.commons.annotation.WSParam;
import zt.verip.commons.util.SH;

public class WebServiceParameter {

	/**
	 * The order
	 */
	private int order;

	/**
	 * The name of the parameter
	 */
	private String name;

	/**
	 * The description of the parameter
	 */
	private String description;

	/**
	 * The string type
	 */
	private String stringtype;

	/**
	 * wsdl type
	 */
	private String wsdltype;

	/**
	 * simple name : without package name
	 */
	private String simpleName;

	/**
	 * if or not a simple type. simple type includes : primary-type, number-type,
	 * string-type, date-type
	 */
	private boolean simple = true;

	/**
	 * the xml object name, if is [], xmlokname = ArrayOf[ObjectName]
	 */
	private String xmlokname;

	/**
	 * if parameter type is List / Set / Map , there is entity type
	 */
	private String entitytype;

	/**
	 * if the entityType is simple or not
	 */
	private boolean entitysimple = true;

	/**
	 * the entity object name
	 */
	private String entityName = null;

	/**
	 * the object simple property
	 */
	private List<ObjectSimpleProperty> entityprops = new ArrayList<ObjectSimpleProperty>();

	/**
	 * the object simple property
	 */
	private List<ObjectSimpleProperty> objectprops = new ArrayList<ObjectSimpleProperty>();

	/**
	 * Describes the parameter at position index. With a WSParam, the name, description and element
	 * type come from it; otherwise the name is built from the type's name and the index, and the
	 * description is empty.
	 */
	public WebServiceParameter(Class<?> type, int index, WSParam param) {
		this.order = index;
		// Without an annotation the element type stays String, so an unannotated List parameter is
		// named ListOfString.
		Class<?> et = String.class;
		if (param != null) {
			this.name = param.name();
			this.description = param.description();
			et = param.clz();
		} else {
			this.name = SH.$replace(type.getName(), ".", "_") + "_" + index;
			this.description = "";
		}
		this.stringtype = type.getName();
		this.simpleName = type.getSimpleName();
		// build entity
		buildEntity(et);
		buildObject(type);
		// Computed before the type checks because the last branch uses it; e.g. int[] gives
		// ArrayOfInt and so the WSDL type "tns:ArrayOfInt".
		this.xmlokname = getXMLName(type.getName(), type, et);
		// Primitive names map directly, e.g. int gives "s:int" and boolean gives "s:boolean".
		if (type.isPrimitive()) {
			this.wsdltype = "s:" + type.getName();
			this.simple = true;
		} else if (type == String.class) {
			this.wsdltype = "s:string";
			this.simple = true;
		} else if (type == Date.class || type == Calendar.class) {
			this.wsdltype = "s:date";
			this.simple = true;
		} else if (Number.class.isAssignableFrom(type)) {
			// e.g. Integer gives s:int and BigDecimal gives s:decimal.
			this.wsdltype = "s:" + getNumberXSDType(type);
			this.simple = true;
		} else {
			// Arrays, collections, maps and every other class become complex types that refer to
			// the derived XML name.
			this.wsdltype = "tns:" + xmlokname;
			this.simple = false;
		}
	}

	/**
	 * Describes a method's return value: the name is the method name, the order is 0, and the
	 * caller supplies the element type. A void method lands in the primitive branch as "s:void",
	 * since void.class counts as primitive.
	 */
	public WebServiceParameter(Class<?> type, Method m, Class<?> et) {
		this.stringtype = type.getName();
		this.wsdltype = type.getName();
		this.simpleName = type.getSimpleName();
		this.name = m.getName();
		this.order = 0;
		this.xmlokname = getXMLName(type.getName(), type, et);
		// build entity
		buildEntity(et);
		buildObject(type);
		if (type.isPrimitive()) {
			this.wsdltype = "s:" + type.getName();
			this.simple = true;
		} else if (type == String.class) {
			this.wsdltype = "s:string";
			this.simple = true;
		} else if (type == Date.class || type == Calendar.class) {
			this.wsdltype = "s:date";
			this.simple = true;
		} else if (Number.class.isAssignableFrom(type)) {
			this.wsdltype = "s:" + getNumberXSDType(type);
			this.simple = true;
		} else {
			this.wsdltype = "tns:" + xmlokname;
			this.simple = false;
		}
	}

	/**
	 * 获得XML 对象名
	 * 
	 * @param n
	 * @param c
	 * @param et
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private String getXMLName(String n, Class<?> c, Class<?> et) {
		// Only the exact classes listed count as collections, so e.g. LinkedList or TreeMap fall
		// through to the last branch and are named from n. A byte or Byte array becomes
		// Base64String; other arrays are named from the component type, e.g. String[] gives
		// ArrayOfString.
		if (c.isArray()) {
			Class<?> ct = c.getComponentType();
			if (ct == byte.class || ct == Byte.class) {
				return "Base64String";
			}
			return getEntityName("ArrayOf", ct);
		} else if (c == List.class || c == Collection.class
				|| c == ArrayList.class || c == Set.class
				|| c == HashSet.class || c == Vector.class) {
			// Lists and sets are named from the element type rather than the declared type, e.g. a
			// Set with element Integer gives ListOfInt.
			return getEntityName("ListOf", et);
		} else if (c == Map.class || c == HashMap.class || c == Hashtable.class) {
			// Maps likewise use the element type, e.g. MapOfDate for a Date element.
			return getEntityName("MapOf", et);
		} else {
			return SH.$replace(n, ".", "_");
		}
	}

	/**
	 * Builds prefix plus a short type name. Primitives are capitalised (char gives Char), Number
	 * subclasses use getNumberTypeName (BigInteger gives BigInt), Date and Calendar both give
	 * Date, and other classes use the class name.
	 */
	private String getEntityName(String prefix, Class<?> ct) {
		if (ct.isPrimitive()) {
			return prefix + upOne(ct.getName());
		} else if (ct == String.class) {
			return prefix + "String";
		} else if (Number.class.isAssignableFrom(ct)) {
			return prefix + getNumberTypeName(ct);
		} else if (ct == Character.class) {
			return prefix + "Char";
		} else if (ct == Byte.class) {
			return prefix + "Byte";
		} else if (ct == Date.class) {
			return prefix + "Date";
		} else if (ct == Calendar.class) {
			return prefix + "Date";
		} else {
			return prefix + "" + SH.$replace(ct.getName(), ".", "_");
		}
	}

	/**
	 * Capitalises the first character, e.g. "boolean" becomes "Boolean"; null and the empty string
	 * come back unchanged.
	 */
	private String upOne(String s) {
		if (s == null || "".equals(s))
			return s;
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/**
	 * Fills the element-type fields entityName, entitytype and entitysimple. Primitives keep their
	 * Java name as the type, String gives string, and Date or Calendar gives date. Number
	 * subclasses use their XSD name, e.g. Integer gives entityName Integer and entitytype int. Any
	 * other class is complex, and its getters fill entityprops.
	 */
	@SuppressWarnings("rawtypes")
	private void buildEntity(Class<?> et) {
		this.entityName = et.getName();
		if (et.isPrimitive()) {
			this.entityName = et.getName();
			this.entitysimple = true;
			this.entitytype = et.getName();
		} else if (et == String.class) {
			this.entityName = et.getSimpleName();
			this.entitysimple = true;
			this.entitytype = "string";
		} else if (et == Date.class) {
			this.entityName = et.getSimpleName();
			this.entitysimple = true;
			this.entitytype = "date";
		} else if (et == Calendar.class) {
			this.entityName = et.getSimpleName();
			this.entitysimple = true;
			this.entitytype = "date";
		} else if (Number.class.isAssignableFrom(et)) {
			// Number
			this.entitysimple = true;
			this.entityName = et.getSimpleName();
			this.entitytype = getNumberXSDType(et);
		} else {
			this.entityName = SH.$replace(et.getName(), ".", "_");
			this.entitytype = this.entityName;
			this.entitysimple = false;
			// 处理类
			Method[] ms = et.getMethods();
			// getMethods lists public methods including inherited ones. Each zero-argument name
			// starting with get becomes a property named by the rest, e.g. getUserId gives UserId.
			// Getters returning other types, such as getClass, are skipped.
			for (Method m : ms) {
				if (!m.getName().startsWith("get")
						|| m.getParameterTypes().length != 0) {
					continue;
				}
				String name = m.getName();
				name = name.substring(3);
				Class<?> pt = m.getReturnType();
				if (pt.isPrimitive()) {
					// 基本类型
					ObjectSimpleProperty o = new ObjectSimpleProperty(name,
							pt.getName());
					this.entityprops.add(o);
				} else if (pt == String.class) {
					// String
					ObjectSimpleProperty o = new ObjectSimpleProperty(name,
							"string");
					this.entityprops.add(o);
				} else if (Number.class.isAssignableFrom(pt)) {
					// Number
					ObjectSimpleProperty o = new ObjectSimpleProperty(name,
							getNumberXSDType(pt));
					this.entityprops.add(o);
				} else if (pt == Date.class) {
					// 日期类型
					ObjectSimpleProperty o = new ObjectSimpleProperty(name,
							"date");
					this.entityprops.add(o);
				} else if (pt == Calendar.class) {
					// 日期类型
					ObjectSimpleProperty o = new ObjectSimpleProperty(name,
							"date");
					this.entityprops.add(o);
				} else {
					// ignore
				}
			}
		}
	}

	/**
	 * Runs the same getter scan as buildEntity, but on the declared type, and fills objectprops.
	 * It runs for every type; for a primitive, getMethods returns nothing, so the list stays
	 * empty.
	 */
	private void buildObject(Class<?> et) {
		// 处理类
		Method[] ms = et.getMethods();
		for (Method m : ms) {
			if (!m.getName().startsWith("get")
					|| m.getParameterTypes().length != 0) {
				continue;
			}
			String name = m.getName();
			name = name.substring(3);
			Class<?> pt = m.getReturnType();
			if (pt.isPrimitive()) {
				// 基本类型
				ObjectSimpleProperty o = new ObjectSimpleProperty(name,
						pt.getName());
				this.objectprops.add(o);
			} else if (pt == String.class) {
				// String
				ObjectSimpleProperty o = new ObjectSimpleProperty(name,
						"string");
				this.objectprops.add(o);
			} else if (Number.class.isAssignableFrom(pt)) {
				// Number
				ObjectSimpleProperty o = new ObjectSimpleProperty(name,
						getNumberXSDType(pt));
				this.objectprops.add(o);
			} else if (pt == Date.class) {
				// 日期类型
				ObjectSimpleProperty o = new ObjectSimpleProperty(name, "date");
				this.objectprops.add(o);
			} else if (pt == Calendar.class) {
				// 日期类型
				ObjectSimpleProperty o = new ObjectSimpleProperty(name, "date");
				this.objectprops.add(o);
			} else {
				// ignore
			}
		}
	}

	/**
	 * Short name used in ArrayOf, ListOf and MapOf names; a Number subclass not listed uses its
	 * simple name, e.g. Byte gives Byte.
	 */
	public String getNumberTypeName(Class<?> c) {
		if (c == Integer.class)
			return "Int";
		if (c == Short.class)
			return "Short";
		if (c == Long.class)
			return "Long";
		if (c == Float.class)
			return "Float";
		if (c == Double.class)
			return "Double";
		if (c == BigInteger.class)
			return "BigInt";
		if (c == BigDecimal.class)
			return "BigDecimal";
		return c.getSimpleName();
	}

	/**
	 * XML Schema's name of a Number class, e.g. Integer gives int and BigDecimal gives decimal.
	 */
	private String getNumberXSDType(Class<?> c) {
		if (c == BigInteger.class)
			return "integer";
		if (c == BigDecimal.class)
			return "decimal";
		// Other classes lowercase their short name, e.g. Long gives long and Byte gives byte.
		return getNumberTypeName(c).toLowerCase();
	}

	public String toString() {
		return "WebServiceParameter[" + this.order + "," + this.name + ","
				+ this.stringtype + "," + this.xmlokname + "]";
	}

	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the stringtype
	 */
	public String getStringtype() {
		return stringtype;
	}

	/**
	 * @param stringtype
	 *            the stringtype to set
	 */
	public void setStringtype(String stringtype) {
		this.stringtype = stringtype;
	}

	/**
	 * @return the wsdltype
	 */
	public String getWSDLType() {
		return wsdltype;
	}

	/**
	 * @return the simpleName
	 */
	public String getSimpleName() {
		return simpleName;
	}

	/**
	 * @return the simple
	 */
	public boolean isSimple() {
		return simple;
	}

	/**
	 * @return the xmlokname
	 */
	public String getXmlokname() {
		return xmlokname;
	}

	/**
	 * @return the entitytype
	 */
	public String getEntitytype() {
		return entitytype;
	}

	/**
	 * @return the entitysimple
	 */
	public boolean isEntitysimple() {
		return entitysimple;
	}

	/**
	 * @return the entityName
	 */
	public String getEntityName() {
		return entityName;
	}

	/**
	 * @return the entityprops
	 */
	public List<ObjectSimpleProperty> getEntityprops() {
		// Returns the list itself, so changes made by callers alter this description.
		return entityprops;
	}

	/**
	 * @return the objectprops
	 */
	public List<ObjectSimpleProperty> getObjectprops() {
		return objectprops;
	}

}
