/*
 * Keeps one shared, lazily created registry of parsed templates, keyed by file name without its
 * extension. The constructor fills it by parsing each entry of the application's
 * WEB-INF/verip/templates directory with TMLXMLParser. reloadTemplates clears the same map and
 * then refills it, so callers see it empty while a reload runs.
 */
package zt.verip.commons.template;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;

import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.log.Log;

/**
 * 模板工厂,用于生成模板
 */
public final class TMLTemplateFactory {
	private static TMLTemplateFactory instance = null;

	/**
	 * 获取控制句柄
	 */
	public static TMLTemplateFactory getInstance() {
		if (instance == null) {
			instance = new TMLTemplateFactory();
		}
		return instance;
	}

	private TMLTemplateFactory() {
		reloadTemplates();
	}

	private HashMap<String, TMLTemplate> templates = new HashMap<String, TMLTemplate>();

	/**
	 * 获取指定模板
	 */
	public TMLTemplate getTemplate(String name) {
		return templates.get(name);
	}

	/**
	 * 是否存在指定模板
	 */
	public boolean hasTemplate(String name) {
		return templates.containsKey(name);
	}

	/**
	 * 获取所有模板
	 */
	public Collection<TMLTemplate> getList() {
		return templates.values();
	}

	/**
	 * 重载模板
	 */
	public void reloadTemplates() {
		templates.clear();
		// app.path comes from VeripRuntimeConfig; if the directory is missing, the map stays
		// empty.
		String apppath = VeripRuntimeConfig.getInstance().getValue("app.path") + "/WEB-INF/verip/templates";
		File f = new File(apppath);
		if (f.exists() && f.isDirectory()) {
			TMLParserContext ctx = new TMLParserContext();
			// basedir lets include tags resolve their paths relative to the templates directory.
			ctx.put("basedir", f);
			ctx.put("charset", "utf-8");
			File[] fs = f.listFiles();
			for (File t : fs) {
				String name = t.getName();
				try {
					// pos > 0 keeps dot-files whole: "a.htm" becomes "a" but ".tml" stays ".tml".
					// Files sharing a base name overwrite each other.
					int pos = name.lastIndexOf(".");
					if (pos > 0) {
						name = name.substring(0, pos);
					}
					TMLTemplate tmp = TMLXMLParser.parse(t, ctx);
					templates.put(name, tmp);
				} catch (Exception ex) {
					Log.error(ex);
				}
			}
		}
	}
}
