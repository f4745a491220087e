/*
 * Conditional node: genContent reads left, right, method and type from the tag's parameters and
 * resolves both operands against the render context. It outputs the formatted body only when allow
 * says the comparison holds. allow reads the operands, by type, as strings, doubles, longs, bit
 * tests, dates or text matches, and getDate turns date operands and keywords into Date values.
 * setParamtersByString fills the same parameters from a '::'-separated string.
 */
package zt.verip.commons.template;

import java.util.Calendar;
import java.util.Date;

import zt.verip.commons.Cal;
import zt.verip.commons.util.DateTimeUtil;

public class TagIFTemplate extends AbstractTemplate {
	public TagIFTemplate() {
		super();
	}

	public TagIFTemplate(TMLTemplate parent, String rid) {
		super();
		setParent(parent);
		this.rid = rid;
	}

	@Override
	public String genContent(TMLContext ctx) {
		try {
			String method = paramsMap.get("method");
			String type = paramsMap.get("type");
			String left = paramsMap.get("left");
			String right = paramsMap.get("right");
			// Defaults are method "=" and numeric type "n". A blank left or right renders the
			// marker [ERROR_IFTAG] instead of the body.
			if (method == null || "".equals(method.trim())) {
				method = "=";
			}
			if (type == null || "".equals(type.trim())) {
				type = "n";
			}
			if (left == null || "".equals(left.trim()) || right == null || "".equals(right.trim())) {
				return "[ERROR_IFTAG]";
			} else {
				left = left.trim();
				right = right.trim();
				method = method.trim();
				type = type.trim();
				// With a leading '#', the rest of the operand goes only through rpbean. Without
				// it, the rpbean result is then passed to getValueaoRaw.
				Object ol = left.startsWith("#") ? rpbean(left.substring(1), ctx) : getValueaoRaw(rpbean(left, ctx), ctx);
				Object or = right.startsWith("#") ? rpbean(right.substring(1), ctx) : getValueaoRaw(rpbean(right, ctx), ctx);
				if (allow(ol, or, method, type)) {
					return formatAll(ctx);
				} else {
					return "";
				}
			}
		} catch (Throwable ex) {
			return "";
		}
	}

	/**
	 * Returns false for an unknown type, and for type "s" with a method other than =, == or !=. It
	 * also returns false whenever parsing throws, because b is still false at that point.
	 */
	private boolean allow(Object leftValue, Object rightValue, String method, String type) {
		boolean b = false;
		try {
			String lv = leftValue == null ? "" : leftValue.toString();
			String rv = rightValue == null ? "" : rightValue.toString();
			if (("=".equals(method) || "==".equals(method) || "!=".equals(method)) && "s".equals(type)) {
				if ("=".equals(method) || "==".equals(method)) {
					b = lv.equals(rv);
				} else {
					b = !lv.equals(rv);
				}
			} else if ("n".equals(type)) {
				lv = leftValue == null ? "0" : leftValue.toString();
				rv = rightValue == null ? "0" : rightValue.toString();
				double lvd = Double.valueOf(lv);
				double rvd = Double.valueOf(rv);
				if ("=".equals(method) || "==".equals(method)) {
					b = Math.abs(lvd - rvd) < 0.000000001;
				} else if (">".equals(method)) {
					b = lvd > rvd;
				} else if ("<".equals(method)) {
					b = lvd < rvd;
				} else if (">=".equals(method)) {
					b = lvd >= rvd;
				} else if ("<=".equals(method)) {
					b = lvd <= rvd;
				} else if ("!=".equals(method)) {
					b = lvd != rvd;
				}
			} else if ("i".equals(type)) {
				lv = leftValue == null ? "0" : leftValue.toString();
				rv = rightValue == null ? "0" : rightValue.toString();
				long lvd = Long.valueOf(lv);
				long rvd = Long.valueOf(rv);
				if ("=".equals(method) || "==".equals(method)) {
					b = lvd == rvd;
				} else if (">".equals(method)) {
					b = lvd > rvd;
				} else if ("<".equals(method)) {
					b = lvd < rvd;
				} else if (">=".equals(method)) {
					b = lvd >= rvd;
				} else if ("<=".equals(method)) {
					b = lvd <= rvd;
				} else if ("!=".equals(method)) {
					b = lvd != rvd;
				}
			} else if ("b".equals(type)) {
				lv = leftValue == null ? "0" : leftValue.toString();
				rv = rightValue == null ? "0" : rightValue.toString();
				long lvd = Long.valueOf(lv);
				long rvd = Long.valueOf(rv);
				lvd = (lvd >> (int) rvd) & 1;
				if ("=".equals(method) || "==".equals(method)) {
					b = lvd == 1;
				} else {
					b = lvd != 1;
				}
			} else if ("d".equals(type)) {
				// Both operands must be non-empty and readable by getDate; they are then compared
				// by milliseconds.
				if (leftValue == null || "".equals(leftValue.toString()) || rightValue == null || "".equals(rightValue.toString())) {
					return false;
				}
				Date l = null;
				Date r = null;
				l = getDate(leftValue);
				r = getDate(rightValue);
				if (l == null || r == null) {
					return false;
				}
				if ("=".equals(method) || "==".equals(method)) {
					b = l.getTime() == r.getTime();
				} else if (">".equals(method)) {
					b = l.getTime() > r.getTime();
				} else if ("<".equals(method)) {
					b = l.getTime() < r.getTime();
				} else if (">=".equals(method)) {
					b = l.getTime() >= r.getTime();
				} else if ("<=".equals(method)) {
					b = l.getTime() <= r.getTime();
				} else if ("!=".equals(method)) {
					b = l.getTime() != r.getTime();
				}
			} else if ("in".equals(type)) {
				String[] rvs = rv.split(",");
				for (String s : rvs) {
					if (lv.equals(s)) {
						return true;
					}
				}
				return false;
			} else if ("notin".equals(type)) {
				String[] rvs = rv.split(",");
				for (String s : rvs) {
					if (lv.equals(s)) {
						return false;
					}
				}
				return true;
			} else if ("end".equals(type)) {
				return lv.endsWith(rv);
			} else if ("start".equals(type)) {
				return lv.startsWith(rv);
			} else if ("has".equals(type)) {
				return lv.indexOf(rv) >= 0;
			} else if ("eq".equals(type)) {
				return lv.equalsIgnoreCase(rv);
			}
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * Accepts Date and Calendar as they are. The strings curdate, nextdate and predate, in any
	 * case, mean now, now plus Cal.ONE_DAY_MS and now minus it. nextndateN and prendateN shift by
	 * N such units, so "nextndate3" gives now + 3 × Cal.ONE_DAY_MS; a non-numeric N throws, which
	 * allow turns into false. Anything else goes to DateTimeUtil.string2Date, and a failure there
	 * returns null.
	 */
	private Date getDate(Object vv) {
		if (vv == null) {
			return null;
		}
		if (vv instanceof Date) {
			return (Date) vv;
		}
		if (vv instanceof Calendar) {
			return ((Calendar) vv).getTime();
		}
		String v = vv + "";
		if ("curdate".equalsIgnoreCase(v)) {
			return new Date();
		}
		if ("nextdate".equalsIgnoreCase(v)) {
			return new Date(System.currentTimeMillis() + Cal.ONE_DAY_MS);
		}
		if ("predate".equalsIgnoreCase(v)) {
			return new Date(System.currentTimeMillis() - Cal.ONE_DAY_MS);
		}
		if (v.startsWith("nextndate")) {
			return new Date(System.currentTimeMillis() + Long.parseLong(v.substring(9)) * Cal.ONE_DAY_MS);
		}
		if (v.startsWith("prendate")) {
			return new Date(System.currentTimeMillis() - Long.parseLong(v.substring(8)) * Cal.ONE_DAY_MS);
		}
		try {
			return DateTimeUtil.string2Date(v);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getTagName() {
		return "if";
	}

	@Override
	public void setParamtersByString(String params) {
		if (params != null) {
			String[] ps = params.split("::");
			if (ps.length == 3) {
				paramsMap.put("left", ps[1]);
				paramsMap.put("right", ps[2]);
			} else if (ps.length == 4) {
				paramsMap.put("left", ps[1]);
				paramsMap.put("right", ps[2]);
				paramsMap.put("method", ps[3]);
			} else if (ps.length == 5) {
				paramsMap.put("left", ps[1]);
				paramsMap.put("right", ps[2]);
				paramsMap.put("method", ps[3]);
				paramsMap.put("type", ps[4]);
			}
		}
	}
}
