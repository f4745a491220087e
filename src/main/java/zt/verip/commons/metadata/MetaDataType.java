/*
 * Describes one metadata type: its key mtype, name, group, level, type and input kind, a text-area
 * size and a list of options. It is built either from a MetaData annotation, which MetaDataParser
 * uses before registering it, or from a metadatatype XML element with nested metadataoption
 * children. It serializes back to that same element form with the options nested inside.
 * MetaDataTypeFactory stores instances by mtype, and findByPrimaryKey looks them up there.
 */
package zt.verip.commons.metadata;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.annotation.MetaData;
import zt.verip.commons.annotation.MetaDataOption;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

/**
 * メタデータ記述.
 */
public class MetaDataType extends XMLNode {

	private static final long serialVersionUID = -4607033199504901382L;

	private String				mtype; 				/* メタデータ種別 */
	private String				name; 				/* メタデータ名称 */
	private String				group;      		/* メタデータグループ */
	private int					level=0; 			/* メタデータレベル */
	private String				type; 				/* メタデータタイプ */
	private String				input; 				/* 入力タイプ */
	/**
	 * rows and cols default to 5 and 20, and parse uses the same values when the XML lacks those
	 * attributes.
	 */
	private int					rows=5;
	private int					cols=20;
	private String				datalabel;
	/**
	 * Created eagerly so both the annotation constructor and parse can append options without a
	 * null check.
	 */
	private List<MetaDataOptionNode>	options=new ArrayList<MetaDataOptionNode>();


	public MetaDataType() {
		super();
	}
	
	public MetaDataType(Node n) {
		super(n);
		parse();
	}

	/**
	 * type and input are stored as the string form of the annotation's values; each annotation
	 * option is wrapped in a MetaDataOptionNode.
	 */
	public MetaDataType(MetaData md) {

		mtype = md.mtype();
		name = md.name();
		group = md.group();
		level = md.level();
		type = md.type().toString();
		input = md.input().toString();
		rows = md.rows();
		cols = md.cols();
		datalabel = md.datalabel();
		for(MetaDataOption mdo : md.options()) {
			options.add(new MetaDataOptionNode(mdo));
		}
	}

	/**
	 * Only level is read without an explicit default, unlike rows and cols; options found in the
	 * XML are appended to the existing list.
	 */
	protected void parse() {

		if (node == null)
			return;

		mtype = getAttribute("mtype");
		name = getAttribute("name");
		level = getIntAttr("level");
		group = getAttribute("group");
		type = getAttribute("type");
		input = getAttribute("input");
		datalabel = getAttribute("datalabel");
		rows = getIntAttr("rows", 5);
		cols = getIntAttr("cols", 20);
		// selectNodes may return null, which the check below handles by leaving the options
		// unchanged.
		Node[] ops = selectNodes("metadataoption");

		if(ops!=null) {
			for (Node n : ops) {
				options.add(new MetaDataOptionNode(n));
			}
		}
	}


	/**
	 * プライマリキーでオブジェクトを検索.
	 */
	public static MetaDataType findByPrimaryKey(String mtype) {
		// Returns null when no type with this mtype has been registered.
		return MetaDataTypeFactory.getInstance().find(mtype);
	}

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getXMLTextString() {
		// Each XML.p call appends one attribute; the element is left open so the options' own
		// elements can nest inside it before the closing tag.
		String s = "<metadatatype";
		s += XML.p("mtype", mtype);
		s += XML.p("name", name);
		s += XML.p("level", level);
		s += XML.p("group", group);
		s += XML.p("type", type);
		s += XML.p("input", input);
		s += XML.p("datalabel", datalabel);
		s += XML.p("rows", rows);
		s += XML.p("cols", cols);
		s += ">";

		for(MetaDataOptionNode md : options) {
			s+=md.getXMLTextString();
		}
		s+="</metadatatype>";
		return s;
	}


	public int getLevel() {
		return level;
	}


	public void setLevel(int level) {
		this.level = level;
	}


	public String getGroup() {
		return group;
	}


	public void setGroup(String group) {
		this.group = group;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getInput() {
		return input;
	}


	public void setInput(String input) {
		this.input = input;
	}


	public int getRows() {
		return rows;
	}


	public void setRows(int rows) {
		this.rows = rows;
	}


	public int getCols() {
		return cols;
	}


	public void setCols(int cols) {
		this.cols = cols;
	}


	public String getDatalabel() {
		return datalabel;
	}


	public void setDatalabel(String datalabel) {
		this.datalabel = datalabel;
	}


	/**
	 * Returns the live list, so changes made by the caller alter this object and its XML output.
	 */
	public List<MetaDataOptionNode> getOptions() {
		return options;
	}
	
	

}
