/*
 * Wraps one license XML element and fills its fields from the element's attributes when
 * constructed. The payload is taken from the data attribute or the element text, then decoded
 * according to enc, so getData returns the plain value; any decoding failure keeps the raw text.
 * parse also sets isedition when the item's name matches the grant-edition lookup hash. getXML
 * writes the parsed fields back out as a self-closing item element.
 */
package zt.verip.commons.license;

import java.util.Date;

import org.w3c.dom.Node;

import zt.verip.commons.codec.AES128CFB;
import zt.verip.commons.codec.Base64;
import zt.verip.commons.codec.Cipher;
import zt.verip.commons.codec.MD5;
import zt.verip.commons.util.DateTimeUtil;
import zt.verip.commons.util.SimpleNode;
import zt.verip.commons.util.XML;

public class ItemNode extends SimpleNode
{
	private static final long serialVersionUID = -4254197524183876070L;
	private String licid;
	private String name;
	private String display;
	private String data;
	private String enc;
	private int type;
	private int hideshow;
	private String desc;
	private int isedition = 0;
	protected static String ENC_MD5 = "MD5";
	protected static String ENC_BASE64 = "BASE64";
	protected static String ENC_AES128BASE64 = "AES128BASE64";
	/**
	 * parse runs from the constructor, so every field is filled before the object is handed out; a
	 * null node leaves them at their defaults.
	 */
	protected ItemNode(Node n)
	{
		super(n);
		parse();
	}
	public String getXML()
	{
		String s = "<item";
		s += XML.p("licid", licid);
		s += XML.p("name", name);
		s += XML.p("display", display);
		s += XML.p("data", data);
		s += XML.p("desc", desc);
		s += XML.p("hideshow", hideshow);
		s += XML.p("type", type);
		s += XML.p("enc", enc);
		s+="/>";
		return s;
		
		
	}
	/**
	 * Any failure, such as a missing or non-numeric attribute, yields def; for example, type="x"
	 * gives 0 in parse.
	 */
	public int getIntAttr(String name,int def)
	{
		try{
			return Integer.parseInt(getAttribute(name));			
		}catch(Exception ex)
		{
			return def;
		}
	}
	@Override
	protected void parse()
	{
		if(node==null)return;
		licid = getAttribute("licid");
		name = getAttribute("name");
		display = getAttribute("display");
		type = getIntAttr("type", 0);
		enc = getAttribute("enc");
		desc = getAttribute("desc");
		hideshow = getIntAttr("hideshow", 0);
		data = getValue();
		String da = getAttribute("data");
		// The data attribute replaces the element text unless that text is exactly empty; a null
		// text also lets the attribute win.
		if(da!=null && !"".equals(data))
		{
			data = da;
		}
		if(data == null)data="";
		if(ENC_BASE64.equalsIgnoreCase(enc))
		{
			try{
				data = Base64.decode2str(data);
			}catch(Exception ex){
			}
		}
		else if(ENC_AES128BASE64.equalsIgnoreCase(enc))
		{
			try{
				data = decode();
			}catch(Exception ex){
			}
		}
		// Lookups use MD5(key + "_" + salt) as the item name (see LicenseCheckManager.mkkey). This
		// test therefore matches the grant-edition item when the salt falls back to
		// MCoder.getMCode().
		try{
			String mc = MCoder.getMCode();
			String mk = MD5.md5("grant-edition_"+mc);
			if(mk.equals(name))
			{
				isedition=1;
			}

		}catch(Exception ex){
		}
	}
	/**
	 * The key and IV are MD5 strings built from the item name, and the key also uses
	 * MCoder.getMCode(), so each item decodes with its own pair. The bytes become a String in the
	 * platform default charset, and on any exception the undecoded data is returned.
	 */
	private String decode()
	{
		String s = data;
		try{
			String mcode = MCoder.getMCode();
			byte[] key = MD5.md5(mcode+name+"_key_verip_str").getBytes();
			byte[] iv = MD5.md5(name+"--Verip_IVKey").getBytes();
			Cipher c = new AES128CFB();
			c.init(1, key, iv);
			byte[] dd = Base64.decode(data);
			byte[] out = c.doFinal(dd, 0, dd.length);
			s = new String(out);
		}catch(Exception ex){
		}
		return s;
	}
	public int getIsedition()
	{
		return isedition;
	}
	public String getName()
	{
		return name;
	}
	public String getData()
	{
		return data;
	}
	public int getType()
	{
		return type;
	}
	public String getEnc()
	{
		return enc;
	}
	public String getDisplay() {
		return display;
	}
	public String getLicid() {
		return licid;
	}
	public int getHideshow() {
		return hideshow;
	}
	public String getDesc() {
		return desc;
	}
	public Date getDate()
	{
		try{
			return DateTimeUtil.string2Date(data);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
}
