/*
 * Holds one permission entry (class, target name, actions and signer), read from a perm XML
 * element or set directly. It writes the entry back as XML or as one permission line of a policy
 * file.
 */
package zt.verip.commons.core.security;

import org.w3c.dom.Node;

import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

public class PermissionNode extends XMLNode {

	private static final long serialVersionUID = -1058135603677874777L;
	private String perm;
	private String name;
	private String actions;
	private String signed;
	public PermissionNode(Node n) {
		super(n);
		parse();
	}
	public PermissionNode() {
		
	}
	@Override
	protected void parse() {
		if(node == null) return;
		this.perm = this.getAttribute("perm");
		this.name = this.getAttribute("name");
		this.actions = this.getAttribute("actions");
		this.signed = this.getAttribute("signed");
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPerm() {
		return perm;
	}
	public void setPerm(String perm) {
		this.perm = perm;
	}
	public String getActions() {
		return actions;
	}
	public void setActions(String actions) {
		this.actions = actions;
	}
	@Override
	public String getXMLTextString() {
		String s = "<perm";
		s +=XML.p("name",name);
		s +=XML.p("perm",perm);
		s +=XML.p("actions",actions);
		s +=XML.p("signed",signed);
		s+="/>\r\n";
		return s;
	}
	
	public String getPolicyText() {
		// Without a permission class nothing is emitted, so the grant leaves this entry out.
		if(this.perm == null || "".equals(this.perm))  return "";
		String s = "    permission ";
		try{
			s+=perm;
			if(name!=null&&!"".equals(name))
				s+=" \""+(name.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\\"","\\\\\\\""))+"\"";
			if(actions!=null&&!"".equals(actions))
				s+=", \""+actions+"\"";
			if(signed!=null&&!"".equals(signed))
				s+=", signedBy \""+signed+"\"";
		}catch(Exception ex){}
		s+=";\r\n";
		return s;
	}
	public String getSigned() {
		return signed;
	}
	public void setSigned(String signed) {
		this.signed = signed;
	}

}
