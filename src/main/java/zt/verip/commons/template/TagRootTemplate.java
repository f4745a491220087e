/*
 * A root tag template that takes all its behavior from TagCommonTemplate.
 */
package zt.verip.commons.template;

public class TagRootTemplate extends TagCommonTemplate {
	
}
