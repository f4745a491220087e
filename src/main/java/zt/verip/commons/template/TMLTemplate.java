/*
 * A node of a parsed template tree. genContent renders the node against a context, and the replace
 * ID is the marker that the parent substitutes with that output.
 */
package zt.verip.commons.template;

import java.util.List;
import java.util.Map;

public interface TMLTemplate {
	
	public abstract String getTagName();
	
	public String getReplaceID();
	
	public String genContent(TMLContext ctx);
	
	public List<TMLTemplate> getChildTemplates();
	
	public void addTemplate(TMLTemplate t);
	
	public void setParent(TMLTemplate t);
	
	public TMLTemplate getParent();
	
	public void setContent(String content);
	
	public String getContent();

	public void putParameters(Map<String,String> params);
	
	public void setParamtersByString(String params);
}
