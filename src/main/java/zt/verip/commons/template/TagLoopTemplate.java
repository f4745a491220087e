/*
 * Repeating node: genContent looks up a collection, map or array in the render context and renders
 * the body once per element. Each element is bound to a variable name, with an optional 1-based
 * counter, and the results are concatenated. setParamtersByString fills the same parameters from a
 * '::'-separated string.
 */
package zt.verip.commons.template;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class TagLoopTemplate extends AbstractTemplate {
	public TagLoopTemplate() {
		super();
	}

	public TagLoopTemplate(TMLTemplate parent, String rid) {
		super();
		setParent(parent);
		this.rid = rid;
	}

	@Override
	public String genContent(TMLContext ctx) {
		try {
			// The variable name comes from bean, then var, and defaults to "f". A blank list
			// renders an error marker showing list and bean.
			String bean = paramsMap.get("bean");
			String list = paramsMap.get("list");
			String counter = paramsMap.get("counter");
			boolean usec = counter != null && !"".equals(counter);
			if (bean == null) {
				bean = paramsMap.get("var");
			}
			if (bean == null || "".equals(bean.trim())) {
				bean = "f";
			}
			bean = bean.trim();
			if (list == null || "".equals(list.trim())) {
				return "[ERROR_LOOPTAG] " + list + "/" + bean;
			} else {
				list = rpbean(list, ctx);
				list = list.trim();
				Object lv = getValueaoRaw(list, ctx);
				String str = "";
				if (lv == null) {
					return "";
				}
				int tc = 0;
				// A map contributes only its values, and any other non-null value, such as a
				// single object, renders nothing. Example: list [a,b,c] with counter i renders the
				// body three times, with i = 1, 2, 3.
				if (lv instanceof Collection<?>) {
					Collection<?> cv = (Collection<?>) lv;
					for (Object o : cv) {
						tc++;
						ctx.add(bean, o);
						if (usec)
							ctx.add(counter, tc);
						str += formatAll(ctx);
					}
				} else if (lv instanceof Map<?, ?>) {
					Collection<?> cv = ((Map<?, ?>) lv).values();
					for (Object o : cv) {
						tc++;
						ctx.add(bean, o);
						if (usec)
							ctx.add(counter, tc);
						str += formatAll(ctx);
					}
				} else if (lv.getClass().isArray()) {
					int len = Array.getLength(lv);
					for (int i = 0; i < len; i++) {
						tc++;
						ctx.add(bean, Array.get(lv, i));
						if (usec)
							ctx.add(counter, tc);
						str += formatAll(ctx);
					}
				}
				return str;
			}
		} catch (Throwable ex) {
			return "";
		}
	}

	@Override
	public String getTagName() {
		return "list";
	}

	@Override
	public void setParamtersByString(String params) {
		if (params != null) {
			String[] ps = params.split("::");
			if (ps.length == 2) {
				paramsMap.put("bean", "f");
				paramsMap.put("list", ps[1]);
			} else if (ps.length == 3) {
				paramsMap.put("bean", ps[2]);
				paramsMap.put("list", ps[1]);
			} else if (ps.length == 4) {
				paramsMap.put("bean", ps[2]);
				paramsMap.put("list", ps[1]);
				paramsMap.put("counter", ps[3]);
			}
		}
	}
}
