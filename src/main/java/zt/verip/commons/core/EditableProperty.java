/*
 * Describes one editable form field (id, label, value, default, input type, options and validation
 * settings) and renders it as an HTML snippet. It can be built through constructors and setters,
 * or from an XML node, where parse fills the fields and the data. getHTMLField and getDataValue
 * both read the data value and use defaultValue only when that value is empty. copy returns a new
 * instance with its own DataObject and option list that hold the same value and pair objects.
 */
package zt.verip.commons.core;

import org.w3c.dom.Node;

import zt.verip.commons.Msg;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

// 可编辑内容的类，生成不同的输入表单
// 例如：checkbox，select，radio 等
public class EditableProperty extends XMLNode
{
	private static final long serialVersionUID = 5937604499879143897L;
	private String id;
	private String name;
	private String desc;
	/**
	 * Integer codes held in type. The default int 0 is TEXT, so a field whose type was never set
	 * renders as a text input.
	 */
	public static final class Type // 输入类型
	{
		public static final int TEXT = 0;
		public static final int SELECT = 1;
		public static final int RADIO = 2;
		public static final int CHECKBOX = 3;
		public static final int DATE = 4;
		public static final int DATETIME = 5;
		public static final int FILE = 6;
		public static final int TIME = 7;
		public static final int TEXTAREA = 8;
		public static final int EDITOR = 9;
		public static final int HIDDEN = 10;
	}
	private DataObject data = new DataObject();
	private String defaultValue;
	private int type;
	/**
	 * valid, validregexp, minlen and maxlen are only stored, exposed and copied here; getHTMLField
	 * does not read them.
	 */
	private int valid;
	private String validregexp;
	private int minlen;
	private int maxlen;
	private String prefix;			// HTML id/name前缀
	private String placehold;		// input placeholder
	/**
	 * Each pair keeps the shown label as its name and the submitted value as its value. SELECT,
	 * RADIO and CHECKBOX render one element per pair, in list order.
	 */
	private DataList<VKPair<String, String>> options = new DataList<VKPair<String, String>>();
	public EditableProperty(String id, String name)
	{
		this.id = id;
		this.name = name;
	}
	public EditableProperty(String id, String name, String dv)
	{
		this.id = id;
		this.name = name;
		this.defaultValue = dv;
		this.data.setData(dv);
	}
	public EditableProperty(String id, String name, String dv, String[] opv)
	{
		this.id = id;
		this.name = name;
		this.defaultValue = dv;
		this.data.setData(dv);
		setOptions(opv);
	}
	public EditableProperty(String id, String name, String dv, String[] opv, String[] opt)
	{
		this.id = id;
		this.name = name;
		this.defaultValue = dv;
		this.data.setData(dv);
		setOptions(opv, opt);
	}
	public EditableProperty()
	{
		
	}
	// init from xml node ======
	public EditableProperty(Node n)
	{
		super(n);
		parse();
	}
	/**
	 * Replaces all options. Each label comes from opt at the same index, or is the value itself
	 * when opt is null or shorter: opv {"a","b"} with opt {"A"} gives A/a and b/b. A null opv
	 * leaves the list empty.
	 */
	public EditableProperty setOptions(String[] opv, String[] opt)
	{
		options.clear();
		if(opv != null)
			for(int i = 0; i < opv.length; i++)
			{
				String n = opv[i];
				if(opt != null && i < opt.length)
					n = opt[i];
				options.add(new VKPair(n, opv[i]));
			}
		return this;
	}
	public EditableProperty setOptions(String[] opv)
	{
		return setOptions(opv, opv);
	}
	/**
	 * Arguments come value first, label second, but the pair is built with the label as its name.
	 */
	public EditableProperty addOption(String v, String n)
	{
		options.add(new VKPair(n, v));
		return this;
	}
	// get value for data-premited
	public String getDataValue()
	{
		String v = data.getStringNoNull();
		if("".equals(v))
		{
			if(defaultValue != null && !"".equals(defaultValue))
				v = defaultValue;
		}
		return v;
	}
	// get HTML field
	public String getHTMLField()
	{
		String s = "";
		String px = prefix == null ? "" : prefix.trim();
		String v = data.getStringNoNull();
		if("".equals(v))
		{
			if(defaultValue != null && !"".equals(defaultValue))
				v = defaultValue;
		}
		if(type == Type.TEXT || type == Type.DATE || type == Type.DATETIME || type == Type.FILE || type == Type.TIME)
			s += "<input type=\"text\" id=\"" + px + id + "\" name=\"" + px + id + "\" value=\"" + XML.es(v) + "\" placeholder=\"" + XML.es(placehold) + "\"/> ";
		if(type == Type.HIDDEN)
			s += "<input type=\"hidden\" id=\"" + px + id + "\" name=\"" + px + id + "\" value=\"" + XML.es(v) + "\"/> ";
		if(type == Type.TEXTAREA || type == Type.EDITOR)
			s += "<textarea cols=\"30\" rows=\"5\" id=\"" + px + id + "\" name=\"" + px + id + "\" placeholder=\"" + XML.es(placehold) + "\">" + XML.es(v) + "</textarea> ";
		if(type == Type.RADIO)
		{
			for(VKPair<String, String> op : options)
			{
				// The option whose value equals the current string exactly is marked checked; if
				// none matches, none is checked.
				if(v.equals(op.getValue()))
					s += "<label><input checked=\"checked\" type=\"radio\" id=\"" + px + id + "\" name=\"" + px + id + "\" value=\"" + XML.es(op.getValue()) + "\"/>  " + op.getName() + "</label>";
				else
					s += "<label><input type=\"radio\" id=\"" + px + id + "\" name=\"" + px + id + "\" value=\"" + XML.es(op.getValue()) + "\"/>  " + op.getName() + "</label>";
			}
		}
		if(type == Type.CHECKBOX)
			for(VKPair<String, String> op : options)
			{
				if(v.equals(op.getValue()))
					s += "<label><input checked=\"checked\" type=\"checkbox\" id=\"" + px + id + "\" name=\"" + px + id + "\" value=\"" + XML.es(op.getValue()) + "\"/>  " + op.getName() + "</label> ";
				else
					s += "<label><input type=\"checkbox\" id=\"" + px + id + "\" name=\"" + px + id + "\" value=\"" + XML.es(op.getValue()) + "\"/>  " + op.getName() + "</label> ";
			}
		if(type == Type.SELECT)
		{
			s += "<select id=\"" + px + id + "\" name=\"" + px + id + "\">";
			for(VKPair<String, String> op : options)
			{
				if(v.equals(op.getValue()))
					s += "<option selected=\"selected\" value=\"" + XML.es(op.getValue()) + "\">  " + op.getName() + "</option>";
				else
					s += "<option value=\"" + XML.es(op.getValue()) + "\">  " + op.getName() + "</option>";
			}
			s += "</select>";
		}
		// The third argument of the calendar call differs by type: 0 for DATE, 1 for DATETIME and
		// 2 for TIME.
		if(type == Type.DATE)
			s += "<script>zt.cal('" + px + id + "', 0, 0)</script>";
		if(type == Type.DATETIME)
			s += "<script>zt.cal('" + px + id + "', 0, 1)</script>";
		if(type == Type.FILE)
			s += "<input type=\"text\" onclick=\"OpenLocalUploader('" + px + id + "')\" value=\"" + Msg.format("verip.upload") + "\"/>";
		if(type == Type.TIME)
			s += "<script>zt.cal('" + px + id + "', 0, 2)</script>";
		return s;
	}
	
	@Override
	protected void parse()
	{
		if(node != null)
		{
			// After parseToAttr runs on this class and instance, the node value becomes data, and
			// the "data" attribute is used only when that value is null or empty.
			parseToAttr(EditableProperty.class, this);
			data.setData(this.getValue());
			if(data.getData() == null || "".equals(data.getData()))
			{
				String v = this.getAttribute("data");
				if(v != null && !"".equals(v))
					data.setData(v);
			}
		}
	}
	public EditableProperty copy()
	{
		EditableProperty ep = new EditableProperty();
		ep.id = id;
		ep.name = name;
		// The copy wraps the same value object in a new DataObject, so a later setData on one copy
		// does not change the other.
		ep.data.setData(this.data.data);
		ep.defaultValue = defaultValue;
		ep.type = type;
		ep.options.addAll(options);
		ep.valid = this.valid;
		ep.validregexp = this.validregexp;
		ep.minlen = this.minlen;
		ep.maxlen = this.maxlen;
		ep.placehold = this.placehold;
		ep.prefix = this.prefix;
		return ep;
	}
	public DataObject getData()
	{
		return data;
	}
	public void setData(Object data)
	{
		this.data.setData(data);
	}

	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getDefaultValue()
	{
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
		// Seeds data only while it has no value, so a value set earlier is not replaced by a later
		// default.
		if(data != null && data.data == null)
			data.setData(defaultValue);
	}
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public DataList<VKPair<String, String>> getOptions()
	{
		return options;
	}
	public int getValid()
	{
		return valid;
	}
	public void setValid(int valid)
	{
		this.valid = valid;
	}
	public String getValidregexp()
	{
		return validregexp;
	}
	public void setValidregexp(String validregexp)
	{
		this.validregexp = validregexp;
	}
	public int getMinlen()
	{
		return minlen;
	}
	public void setMinlen(int minlen)
	{
		this.minlen = minlen;
	}
	public int getMaxlen()
	{
		return maxlen;
	}
	public void setMaxlen(int maxlen)
	{
		this.maxlen = maxlen;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}
	public String getPrefix()
	{
		return prefix;
	}
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}
	public String getPlacehold()
	{
		return placehold;
	}
	public void setPlacehold(String placehold)
	{
		this.placehold = placehold;
	}

}
