package zt.verip.commons.json;

/**
 * Static factory handing out JavaMatcher as IRegexp, optionally multiline; cannot be instantiated.
 */
public class JSONRegexp {
	public static IRegexp getMatcher(String pattern){
		return new JavaMatcher(pattern);
	}
	
	public static IRegexp getMatcher(String pattern,boolean multiline){
		return new JavaMatcher(pattern,multiline);
	}
	
	private JSONRegexp(){}
}
