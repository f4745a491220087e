/*
 * Plain node that renders its content through formatAll; null or empty content, or any exception
 * while formatting, yields an empty string.
 */
package zt.verip.commons.template;

public class TagCommonTemplate extends AbstractTemplate {
	public TagCommonTemplate() {
		super();
	}

	public TagCommonTemplate(TMLTemplate parent, String rid) {
		super();
		setParent(parent);
		this.rid = rid;
	}

	@Override
	public String genContent(TMLContext ctx) {
		try {
			if (content == null || "".equals(content)) {
				return "";
			}
			return formatAll(ctx);
		} catch (Exception ex) {
			return "";
		}
	}

	@Override
	public String getTagName() {
		return null;
	}
}
