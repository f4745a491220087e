package zt.verip.commons.json;

/**
 * A function value read from lenient JSON, e.g. {f:function(a,b){return a+b;}}. Only kept as
 * text, never run.
 */
public class JSONFunction {
	/**
	 * Parameter names, null when there are none.
	 */
	private final String[] params;
	/**
	 * The text between the outer braces.
	 */
	private final String body;

	public JSONFunction(String[] params, String body) {
		this.params = params;
		this.body = body;
	}

	/**
	 * Writes the function back, e.g. "function(a,b){return a+b;}".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("function(");
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(params[i] != null ? params[i].trim() : "");
			}
		}
		sb.append("){").append(body != null ? body : "").append("}");
		return sb.toString();
	}
}
