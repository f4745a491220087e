/*
 * Models one grant of a Java security policy: an optional code base and signer, plus principals
 * and permissions. It is filled either from a grant XML element, whose perm and principal children
 * come back through done via Safe.safefor, or through the setters and add methods. It renders
 * itself as XML or as policy-file text.
 */
package zt.verip.commons.core.security;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.core.java.Callback;
import zt.verip.commons.core.java.Safe;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

public class GrantNode extends XMLNode implements Callback<Node> {
	private static final long serialVersionUID = -8094806428777231232L;
	private String codebase;
	private String signed;
	private List<PermissionNode> perms = new ArrayList<PermissionNode>();
	private List<PrincipalNode> principals = new ArrayList<PrincipalNode>();

	public GrantNode() {

	}

	public GrantNode(Node n) {
		super(n);
		parse();
	}

	@Override
	protected void parse() {
		if (node == null)
			return;
		this.codebase = this.getAttribute("codebase");
		this.signed = this.getAttribute("signed");
		Node[] nd = this.selectNodes("perm");
		// Type code 0 marks perm children and 1 marks principal children; done dispatches on these
		// codes.
		Safe.safefor(nd, this, 0);
		nd = this.selectNodes("principal");
		Safe.safefor(nd, this, 1);
	}

	public void addPrincipal(PrincipalNode n) {
		principals.add(n);
	}

	public void addPerm(PermissionNode pn) {
		perms.add(pn);
	}

	/**
	 * perm must be non-null and match exactly. An empty name removes every entry with that perm;
	 * otherwise name must match, and actions must be empty or match.
	 */
	public void removePerm(String perm, String name, String actions) {

		for (int i = 0; i < perms.size(); i++) {
			PermissionNode pn = perms.get(i);
			if (perm.equals(pn.getPerm())) {
				if (name == null || "".equals(name)) {
					perms.remove(i);
					// Stepping back keeps the next element from being skipped: with matches at 0
					// and 1, removing index 0 shifts the second match to 0, which i-- revisits.
					i--;
				} else if (name.equals(pn.getName())) {
					if (actions == null || "".equals(actions)
							|| actions.equals(pn.getActions())) {
						perms.remove(i);
						i--;
					}
				}
			}
		}
	}

	public void removePerm(String perm) {

		this.removePerm(perm, null, null);
	}

	public void removePerm(String perm, String name) {
		this.removePerm(perm, name, null);
	}

	public String getCodebase() {
		return codebase;
	}

	public void setCodebase(String codebase) {
		this.codebase = codebase;
	}

	/**
	 * Returns the list itself, so changes made by callers show up in both renderings.
	 */
	public List<PermissionNode> getPerms() {
		return perms;
	}

	@Override
	public String getXMLTextString() {
		String s = "<grant";
		s += XML.p("codebase", codebase);
		s += XML.p("signed", signed);
		s += ">\r\n";
		// Principals are written before permissions, and a reparse reads them back into the same
		// two lists.
		for (PrincipalNode pn : this.principals) {
			s += pn.getXMLTextString();
		}
		for (PermissionNode pn : this.perms) {
			s += pn.getXMLTextString();
		}
		s += "</grant>\r\n";
		return s;
	}

	public String getPolicyText() {
		String s = "grant";
		if (this.signed != null && !"".equals(this.signed))
			s += " signedBy \"" + this.signed + "\"";
		if (this.codebase != null && !"".equals(this.codebase))
			s += " codeBase \"" + this.codebase + "\"";
		// Principals follow the header, joined by a comma and a line break, with none after the
		// last.
		if(this.principals.size()>0){
			int len = this.principals.size();
			for (int i = 0;i<this.principals.size(); i++) {
				if(i<len-1)
					s += this.principals.get(i).getPolicyText()+",\r\n";
				else
					s += this.principals.get(i).getPolicyText();
			}
			
		}
		// With code base file:/a, no signer and no principals, the result is grant codeBase
		// "file:/a" {, then one line per permission, then };.
		s += " {\r\n";
		// A permission that throws ends the loop, but the closing brace is still written.
		try {
			for (PermissionNode pn : this.perms) {
				s += pn.getPolicyText();
			}
		} catch (Exception ex) {
		}
		s += "};\r\n";
		return s;
	}

	public String getSigned() {
		return signed;
	}

	public void setSigned(String signed) {
		this.signed = signed;
	}

	public List<PrincipalNode> getPrincipals() {
		return principals;
	}

	@Override
	public void done(int type, Node value) {
		if (type == 0) {
			this.addPerm(new PermissionNode(value));
		} else if (type == 1) {
			this.addPrincipal(new PrincipalNode(value));
		}
	}
	

}
