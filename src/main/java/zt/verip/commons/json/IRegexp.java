/*
 * Matcher contract: test an expression, or extract one numbered group.
 */
package zt.verip.commons.json;

public interface IRegexp{
	public String getMatchGroup(String expr,int group_idx);
	public boolean ismatch(String expr);
}
