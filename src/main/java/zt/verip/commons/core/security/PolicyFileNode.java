/*
 * Represents a whole Java security policy: optional keystore settings and a list of grants. It is
 * built either by parsing policy-file text with the JDK's PolicyParser, or from a policy XML
 * element whose grant children each become a GrantNode. The parse path copies each grant entry
 * into GrantNode, PrincipalNode and PermissionNode objects. Either way the object can be written
 * as XML through getXMLTextString or as policy text through getPolicyText, so a policy read in one
 * form can be written out in the other.
 */
package zt.verip.commons.core.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import sun.security.provider.PolicyParser;

import zt.verip.commons.log.Log;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

public class PolicyFileNode extends XMLNode {
	private static final long serialVersionUID = 2188660385931576233L;

	private String keyStoreUrlString = null;

	private String keyStoreType = null;

	private String keyStoreProvider = null;

	private String storePassURL = null;
	private List<GrantNode> grants = new ArrayList<GrantNode>();

	public PolicyFileNode() {
	};

	public PolicyFileNode(File f) {
		// codeBase, signedBy, principals and permissions are copied from each parsed grant.
		String s = IO.readToString(f);
		
		// On a parse error the keystore fields stay null and grants keep whatever was added before
		// it; the error is logged.
		try {
			BufferedReader br = new BufferedReader(new StringReader(s));
			PolicyParser pp = new PolicyParser();
			pp.read(br);
			// These come from the policy's keystore and keystorePasswordURL entries.
			this.keyStoreProvider = pp.getKeyStoreProvider();
			this.keyStoreType = pp.getKeyStoreType();
			this.keyStoreUrlString = pp.getKeyStoreUrl();
			this.storePassURL = pp.getStorePassURL();
			// Grants are added in the order the parser returns them, after any already in the
			// list.
			Enumeration<PolicyParser.GrantEntry> gr = pp.grantElements();
			while (gr.hasMoreElements()) {
				PolicyParser.GrantEntry ge = gr.nextElement();
				GrantNode gn = new GrantNode();
				gn.setCodebase(ge.codeBase);
				gn.setSigned(ge.signedBy);
				for (PolicyParser.PrincipalEntry pre : ge.principals) {
					PrincipalNode prn = new PrincipalNode();
					prn.setClz(pre.getPrincipalClass());
					prn.setName(pre.getPrincipalName());
					gn.addPrincipal(prn);
				}
				Vector<PolicyParser.PermissionEntry> pes = ge.permissionEntries;
				for (PolicyParser.PermissionEntry pe : pes) {
					PermissionNode pn = new PermissionNode();
					pn.setActions(pe.action);
					pn.setName(pe.name);
					pn.setPerm(pe.permission);
					pn.setSigned(pe.signedBy);
					gn.addPerm(pn);
				}
				this.grants.add(gn);
			}
		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	public PolicyFileNode(Node n) {
		super(n);
		this.parse();
	}

	public static void main(String[] args) {
		PolicyFileNode p = new PolicyFileNode(new File(
				"D:\\ZTDEV\\SUMOA\\OAServer\\conf\\catalina.policy"));
		System.out.println(p.getXMLTextString());
		System.out.println(p.getPolicyText());
	}

	/**
	 * Keystore entries come first, each ending in a semicolon with no line break, followed by each
	 * grant's text in list order. Type and provider appear only when a keystore URL is set; url
	 * file:/k with type JKS gives keystore "file:/k", "JKS";.
	 */
	public String getPolicyText() {
		StringBuffer sb = new StringBuffer();
		if (keyStoreUrlString != null && !"".equals(keyStoreUrlString)) {
			sb.append("keystore \"").append(keyStoreUrlString).append("\"");
			if (keyStoreType != null && keyStoreType.length() > 0) {
				sb.append(", \"" + keyStoreType + "\"");
			}
			if (keyStoreProvider != null && keyStoreProvider.length() > 0) {
				sb.append(", \"" + keyStoreProvider + "\"");
			}
			sb.append(";");
		}
		if (storePassURL != null && !"".equals(storePassURL)) {
			sb.append("keystorePasswordURL \"").append(storePassURL).append(
					"\";");
		}
		for (GrantNode gn : this.grants) {
			sb.append(gn.getPolicyText());
		}
		return sb.toString();
	}

	@Override
	protected void parse() {
		// Without a node the object stays empty, as with the no-argument constructor.
		if (node == null)
			return;
		this.keyStoreProvider = this.getAttribute("keyStoreProvider");
		this.keyStoreUrlString = this.getAttribute("keyStoreUrl");
		this.keyStoreType = this.getAttribute("keyStoreType");
		this.storePassURL = this.getAttribute("storePassURL");
		Node[] ns = this.selectNodes("grant");
		if (ns != null)
			for (Node n : ns) {
				// Each GrantNode reads its own principals and permissions in its constructor.
				grants.add(new GrantNode(n));
			}
	}

	/**
	 * The list itself; adding or removing grants changes both renderings.
	 */
	public List<GrantNode> getGrants() {
		return grants;
	}

	@Override
	public String getXMLTextString() {
		String s = "<policy";
		// Uses the same attribute names that parse reads.
		s += XML.p("keyStoreUrl", this.keyStoreUrlString);
		s += XML.p("keyStoreType", this.keyStoreType);
		s += XML.p("keyStoreProvider", this.keyStoreProvider);
		s += XML.p("storePassURL", this.storePassURL);
		s += ">\r\n";
		for (GrantNode gn : this.grants) {
			s += gn.getXMLTextString();
		}
		s += "</policy>";
		return s;
	}

	public String getKeyStoreUrlString() {
		return keyStoreUrlString;
	}

	public void setKeyStoreUrlString(String keyStoreUrlString) {
		this.keyStoreUrlString = keyStoreUrlString;
	}

	public String getKeyStoreType() {
		return keyStoreType;
	}

	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}

	public String getKeyStoreProvider() {
		return keyStoreProvider;
	}

	public void setKeyStoreProvider(String keyStoreProvider) {
		this.keyStoreProvider = keyStoreProvider;
	}

	public String getStorePassURL() {
		return storePassURL;
	}

	public void setStorePassURL(String storePassURL) {
		this.storePassURL = storePassURL;
	}

}
