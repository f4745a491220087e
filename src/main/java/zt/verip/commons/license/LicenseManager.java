/*
 * Holds the decoded license in a lazily created singleton. load reads the license file under
 * app.path, takes the text between the [verip-start] and [verip-end] markers, decodes it, and
 * parses each child element into an ItemNode. Items go into a list, kept in file order with
 * duplicates. They also go into a map keyed by name, where a later duplicate replaces an earlier
 * one.
 */
package zt.verip.commons.license;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import zt.verip.commons.ZT;
import zt.verip.commons.codec.AES128CFB;
import zt.verip.commons.codec.Base64;
import zt.verip.commons.codec.Cipher;
import zt.verip.commons.codec.MD5;
import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;

class LicenseManager {

	private static LicenseManager instance = null;

	static LicenseManager getManager() {
		if (instance == null)
			instance = new LicenseManager();
		return instance;
	}

	HashMap<String, ItemNode> datas = new HashMap<String, ItemNode>();
	List<ItemNode> items = new ArrayList<ItemNode>();
	private LicenseManager() {
		load();
	}

	public String getXMLString() {
		String s = "";
		for (ItemNode i : items) {
			s += i.getXML();
		}
		return s;
	}

	public ItemNode getItem(String name) {
		return datas.get(name);
	}

	/**
	 * Overwrites the license file and reloads it, so the new items replace the old ones at once.
	 */
	public void resetLicense(String content) {
		IO.saveString(path(), content, "utf-8");
		load();
	}

	public static void reLoad() {
		getManager().load();
	}

	public static String path() {
		return VeripRuntimeConfig.getInstance().getValue("app.path")
				+ "/WEB-INF/verip/license.lic";
	}

	/**
	 * Both collections are cleared first, so a read or parse failure is logged and leaves the
	 * license empty, which the checks treat as ungranted.
	 */
	synchronized void load() {
		try {
			datas.clear();
			items.clear();
			String data = IO.readToString(new File(path()), "utf-8");
			int start = data.indexOf("[verip-start]");
			int end = data.lastIndexOf("[verip-end]");

			data = data.substring(start + "[verip-start]".length(), end);
			{
				data = data.trim();
				// The decoded text is a run of sibling elements, so it is wrapped in a c root to
				// form one document.
				data = XML.ver() + "<c>" + decode(data) + "</c>";
				Document doc = XML.transformXmlToDomFromXML(data);
				Node n = doc.getDocumentElement();
				for (int i = 0; i < n.getChildNodes().getLength(); i++) {
					Node p = n.getChildNodes().item(i);
					// Skips text and comment nodes. An element that throws while parsing is logged
					// and left out without stopping the rest.
					if (p == null || p.getNodeType() != Node.ELEMENT_NODE)
						continue;

					try {
						ItemNode in = new ItemNode(p);
						datas.put(in.getName(), in);
						items.add(in);
					} catch (Exception ex) {
						ZT.loga(ex);
					}
				}
			}

		} catch (Throwable ex) {
			ZT.loga(ex);
		}
	}

	/**
	 * Runs the Base64-decoded bytes through AES128CFB with a key derived by MD5 from
	 * MCoder.getMCode() and reads the result as UTF-8. On any failure the input string is returned
	 * unchanged.
	 */
	private String decode(String s) {
		try {
			String mcode = MCoder.getMCode();
			byte[] key = MD5.md5(mcode + "ZTAPPLicense_key_verip_str")
					.getBytes();
			byte[] iv = MD5.md5("ZTAPPLicense--Verip_IVKey").getBytes();
			Cipher c = new AES128CFB();
			c.init(1, key, iv);
			byte[] dd = Base64.decode(s);
			byte[] out = c.doFinal(dd, 0, dd.length);
			s = new String(out, "utf-8");
		} catch (Exception ex) {
		}
		return s;
	}

}
