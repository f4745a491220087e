/*
 * Evaluates an arithmetic expression string to a double. next splits the text into tokens, and
 * compute checks each token in turn against the built-in operator and function names, context
 * values, context functions, PI and numbers before adding it to a token list. compute then runs
 * rounds of in-place rewrites over that list: unary signs, * and /, + and -, parentheses around
 * one number, then one-, two- and, if the context asks, N-argument functions. Each rewrite
 * replaces a matched pattern with its result as a string. Rounds repeat until one token is left or
 * a round changes nothing, and that token must be a number. Precedence comes from the order of the
 * passes and from findjj holding back a + or - that touches a * or /.
 */
package zt.verip.commons.eq;

import java.util.HashSet;
import java.util.Stack;

import zt.verip.commons.ZT;

public final class EQ {

	/**
	 * The trimmed expression text. len is its length and bounds every read in next, so the
	 * constructor and setStr always set both together.
	 */
	private String str;
	int len = 0;

	/**
	 * Leaves str null and len 0, so compute reads no tokens and throws EQException unless setStr
	 * is called first.
	 */
	public EQ() {
	}

	public EQ(String str) {
		this.str = str.trim();
		this.len = this.str.length();
	}

	/**
	 * Times one evaluation without a context, then prints the result, the elapsed milliseconds and
	 * the three name sets.
	 */
	public static void main(String[] args) {
		long n = System.nanoTime();
		EQ eq = new EQ("pow(2,2000)");
		double v = eq.compute();
		n = System.nanoTime() - n;
		System.out.println("Result:" + v);
		System.out.println(n / Math.pow(10, 6) + " ms");
		System.out.println("操作符：" + ops);
		System.out.println("一元函数：" + funcs);
		System.out.println("二元函数：" + twofuncs);
	}

	/**
	 * Built-in operators. isOp also matches the names in funcs and twofuncs, so every built-in
	 * name is pushed as it is during tokenizing.
	 */
	private static HashSet<String> ops = new HashSet<>();
	static {
		ops.add("+");
		ops.add("-");
		ops.add("*");
		ops.add("/");
		ops.add("(");
		ops.add(")");
	}

	/**
	 * One-argument built-ins, which simpleOneTimes applies to a name followed directly by a
	 * number.
	 */
	private static HashSet<String> funcs = new HashSet<>();
	static {
		funcs.add("sin");
		funcs.add("cos");
		funcs.add("tan");
		funcs.add("ctan");
		funcs.add("abs");
		funcs.add("sqrt");
		funcs.add("exp");
		funcs.add("log");
		funcs.add("log10");
		funcs.add("ceil");
		funcs.add("floor");
		funcs.add("round");
		funcs.add("asin");
		funcs.add("acos");
		funcs.add("atan");
		funcs.add("cbrt");
		funcs.add("cosh");
		funcs.add("sinh");
		funcs.add("log1p");
		funcs.add("expm1");
		funcs.add("ulp");
		funcs.add("sign");
	}

	/**
	 * Two-argument built-ins, which simpleTwoTimes applies to either "name a b" or "name ( a b )".
	 */
	private static HashSet<String> twofuncs = new HashSet<>();
	static {
		twofuncs.add("pow");
		twofuncs.add("atan2");
		twofuncs.add("hypot");
		twofuncs.add("max");
		twofuncs.add("min");
	}

	private boolean isOp(String s, EQContext ctx) {
		return ops.contains(s) || funcs.contains(s) || twofuncs.contains(s);
	}

	public static double compute(String eq, EQContext ctx) {
		EQ e = new EQ(eq);
		return e.compute(ctx);
	}

	public double compute() {
		return compute(null);
	}

	/**
	 * Each call starts a new Seg at index 0, so the same EQ can be evaluated again, also with
	 * another context.
	 */
	public double compute(EQContext ctx) {
		Stack<String> node = new Stack<>();
		Seg seg = new Seg();
		while (next(seg)) {
			// A sign that starts an argument is read as "0-" or "0+", as a sign after "(" is.
			if (seg.comma && ("-".equals(seg.data) || "+".equals(seg.data)))
				node.add("0");
			// Empty tokens are dropped, such as the one read between ")" and the comma in
			// "max((1),2)". Lookup order matters: a built-in name wins over a context value of the
			// same name, and a context value wins over a context function and PI.
			if (seg.data != null && seg.data.length() > 0)
				if (isOp(seg.data, ctx))
					node.add(seg.data);
				else if (ctx != null && ctx.hasValue(seg.data))
					node.add(ctx.getValueString(seg.data));
				else if (ctx != null && ctx.hasFunc(seg.data))
					node.add(seg.data);
				else if ("PI".equals(seg.data))
					node.add(Math.PI + "");
				else if (isNumber(seg.data))
					node.add(seg.data);
				else
					throw new EQException("ErrorEQ(UnknownName):" + seg.data + "/" + str);
			seg.data = null;
		}
		// c counts the rewrites in the current round. Starting it at 1 forces the first round, and
		// a round with no rewrites ends the loop, leaving anything unreduced for the checks below.
		int c = 1;
		int mt = 0;
		if (ctx != null)
			mt = ctx.maxTimes();
		// With maxTimes below 3 the N-argument pass never runs. Otherwise each count from 3 to
		// maxTimes that hasTimes accepts is tried every round.
		if (mt < 3) {
			// For "1+2*sin(0)", round one finds no * with numbers on both sides, and findjj skips
			// the + beside "2 *". simpleBK then turns "( 0 )" into "0" and sin reduces "sin 0".
			// Round two does the product and then the sum, leaving one token.
			while (node.size() > 1 && c > 0) {
				c = 0;

				// 表达式处理 1
				c += simpleMinus(node);// -
				c += simpleXC(node);// *,/
				c += simpleJJ(node);// +,-
				c += simpleBK(node);// (,)
				// 函数处理
				c += simpleOneTimes(node, ctx);// 一元函数
				c += simpleTwoTimes(node, ctx);// 二元函数
			}
		} else {
			while (node.size() > 1 && c > 0) {
				c = 0;

				// 表达式处理 1
				c += simpleMinus(node);// -
				c += simpleXC(node);// *,/
				c += simpleJJ(node);// +,-
				c += simpleBK(node);// (,)

				// 函数处理
				c += simpleOneTimes(node, ctx);// 一元函数
				c += simpleTwoTimes(node, ctx);// 二元函数

				for (int i = 3; i <= mt; i++)
					if (ctx != null && ctx.hasTimes(i))
						c += simpleNTimes(node, i, ctx);// N元函数
			}
		}
		// More than one token left means some part matched no pattern, as with "(1,2)" or "1+".
		if (node.size() != 1)
			throw new EQException("ErrorEQ:" + str + "/" + node);
		// A lone built-in name such as "sin" is a single token but not a value.
		if (isOp(node.get(0), ctx))
			throw new EQException("ErrorEQ(ReturnOperatorError):" + str + "/" + node);
		if (!isNumber(node.get(0)))
			throw new EQException("ErrorEQ(ReturnNotNumber):" + str + "/" + node);
		return ZT.parseDouble(node.get(0));
	}

	/**
	 * Folds each sign that findminus reports into the number after it, rescanning from the start
	 * after every fold. A "+" only rewrites the number as a double string.
	 */
	private int simpleMinus(Stack<String> eq) {
		int i = -1;
		int c = 0;
		while ((i = findminus(eq)) >= 0) {
			int n = i + 1;
			String op = eq.get(i);
			double v = ("-".equals(op) ? -1 : 1) * ZT.parseDouble(eq.get(n));
			eq.set(i, v + "");
			eq.remove(i + 1);
			c++;
		}
		return c;
	}

	/**
	 * A sign before an operand that is not yet a number, as in "-(2)", does not match until
	 * simpleBK has turned "( 2 )" into "2" later in the same round, so it folds in the next round.
	 */
	private int findminus(Stack<String> eq) {
		for (int i = 0; i < eq.size(); i++)
			if ("-".equals(eq.get(i)) || "+".equals(eq.get(i))) {
				int p = i - 1;
				int n = i + 1;
				String ps = null;
				if (p >= 0)
					ps = eq.get(p);
				String ns = null;
				if (n < eq.size())
					ns = eq.get(n);
				// Unary sign: a + or - with a number after it and no number or ")" before it. For
				// "3*-2" the "-" and "2" fold into "-2.0"; "5-2" and "(1)-2" are left for subtraction.
				if (isNumber(ns) && (!isNumber(ps)) && !")".equals(ps)) {
					return i;
				}
			}
		return -1;
	}

	/**
	 * Works left to right. The leftmost * or / with numbers on both sides goes first: its result
	 * overwrites the left operand, and the operator and right operand are removed, so "8/2*2"
	 * divides before it multiplies.
	 */
	private int simpleXC(Stack<String> eq) {
		int i = -1;
		int c = 0;
		while ((i = find(eq)) > 0) {
			int p = i - 1;
			int n = i + 1;
			String ps = eq.get(p);
			String ns = eq.get(n);
			double a, b;
			a = ZT.parseDouble(ps);
			b = ZT.parseDouble(ns);
			double v = 0;
			if ("*".equals(eq.get(i)))
				v = a * b;
			else
				v = a / b;
			eq.set(p, v + "");
			eq.remove(i);
			eq.remove(i);
			c++;
		}
		return c;
	}

	/**
	 * Returns only indexes of 1 or more, because a left operand must exist, which is why simpleXC
	 * loops on > 0.
	 */
	private int find(Stack<String> eq) {
		for (int i = 0; i < eq.size(); i++)
			if ("*".equals(eq.get(i)) || "/".equals(eq.get(i))) {
				int p = i - 1;
				int n = i + 1;
				if (p >= 0 && n < eq.size()) {
					String ps = eq.get(p);
					String ns = eq.get(n);
					if (isNumber(ps) && isNumber(ns)) {
						return i;
					}
				}
			}
		return -1;
	}

	/**
	 * The same rewrite as simpleXC, for + and -. A sign at index 0 is never matched here, so
	 * leading signs depend on simpleMinus.
	 */
	private int simpleJJ(Stack<String> eq) {
		int i = -1;
		int c = 0;
		while ((i = findjj(eq)) > 0) {
			int p = i - 1;
			int n = i + 1;
			String ps = eq.get(p);
			String ns = eq.get(n);
			double a, b;
			a = ZT.parseDouble(ps);
			b = ZT.parseDouble(ns);
			double v = 0;
			if ("+".equals(eq.get(i)))
				v = a + b;
			else
				v = a - b;
			eq.set(p, v + "");
			eq.remove(i);
			eq.remove(i);
			c++;
		}
		return c;
	}

	/**
	 * A + or - is skipped while a * or / touches either operand, so "1+2*sin(0)" adds only after
	 * the product is reduced. Otherwise it is left to right, so "5-2-1" subtracts 2 first.
	 */
	private int findjj(Stack<String> eq) {
		for (int i = 0; i < eq.size(); i++)
			if ("+".equals(eq.get(i)) || "-".equals(eq.get(i))) {
				int p = i - 1;
				int n = i + 1;
				if (p >= 0 && n < eq.size()) {
					String ps = eq.get(p);
					String ns = eq.get(n);
					if (isNumber(ps) && isNumber(ns)) {
						boolean flag = false;
						if (n + 1 < eq.size() && ("*".equals(eq.get(n + 1)) || "/".equals(eq.get(n + 1)))) {
							flag = true;
						}
						if (p - 1 < eq.size() && p - 1 >= 0 && ("*".equals(eq.get(p - 1)) || "/".equals(eq.get(p - 1)))) {
							flag = true;
						}
						if (!flag)
							return i;
					}
				}
			}
		return -1;
	}

	/**
	 * Turns "( n )" into "n" by overwriting the "(" and then removing the old number and the ")".
	 * Parentheses holding several numbers are left for the function passes.
	 */
	private int simpleBK(Stack<String> eq) {
		int i = -1;
		int c = 0;
		while ((i = findbk(eq)) >= 0) {
			eq.set(i, eq.get(i + 1));
			eq.remove(i + 1);
			eq.remove(i + 1);
			c++;
		}
		return c;
	}

	private int findbk(Stack<String> eq) {
		for (int i = 0; i < eq.size(); i++)
			if ("(".equals(eq.get(i))) {
				int p = i + 1;
				int n = i + 2;
				if (p < eq.size() && n < eq.size()) {
					String ps = eq.get(p);
					String ns = eq.get(n);
					if (isNumber(ps) && ")".equals(ns)) {
						return i;
					}
				}
			}
		return -1;
	}

	/**
	 * Accepts anything Double.parseDouble accepts, including "NaN" and "Infinity". So pow(2,2000),
	 * which overflows to Infinity, still yields a number token.
	 */
	private boolean isNumber(String v) {
		try {
			if (v == null)
				return false;
			Double.parseDouble(v);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * flag tells which form matched. The bare form "name a b" removes the two tokens after the
	 * name, and "name ( a b )" removes four, so both collapse to one token.
	 */
	private int simpleTwoTimes(Stack<String> eq, EQContext ctx) {
		int i = -1;
		int c = 0;
		while ((i = findtwotimes(eq, ctx)) >= 0) {
			int n = i + 1;
			boolean flag = false;
			double v, b;
			if (isNumber(eq.get(n))) {
				v = ZT.parseDouble(eq.get(n));
				b = ZT.parseDouble(eq.get(n + 1));
			} else {
				flag = true;
				v = ZT.parseDouble(eq.get(n + 1));
				b = ZT.parseDouble(eq.get(n + 2));
			}

			String f = eq.get(i);
			if ("pow".equals(f))
				v = Math.pow(v, b);
			else if ("atan2".equals(f))
				v = Math.atan2(v, b);
			else if ("hypot".equals(f))
				v = Math.hypot(v, b);
			else if ("max".equals(f))
				v = Math.max(v, b);
			else if ("min".equals(f))
				v = Math.min(v, b);
			else if (ctx != null && ctx.hasFunc(f)) {
				EQFunc fc = ctx.getFunc(f);
				if (fc != null)
					v = fc.compute(v, b);
			}

			eq.set(i, v + "");
			eq.remove(i + 1);
			eq.remove(i + 1);
			if (flag) {
				eq.remove(i + 1);
				eq.remove(i + 1);
			}
			c++;
		}
		return c;
	}

	/**
	 * Context functions match here too, so the number of values passed comes from the pattern
	 * matched, not from the function.
	 */
	private int findtwotimes(Stack<String> eq, EQContext ctx) {
		for (int i = 0; i < eq.size(); i++) {
			if (twofuncs.contains(eq.get(i)) || (ctx != null && ctx.hasFunc(eq.get(i)))) {
				int n = i + 1;
				if (n + 1 < eq.size() && isNumber(eq.get(n)) && isNumber(eq.get(n + 1))) {
					return i;
				} else if (n + 3 < eq.size() && "(".equals(eq.get(n)) && isNumber(eq.get(n + 1)) && isNumber(eq.get(n + 2)) && ")".equals(eq.get(n + 3))) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Applies the function to the number right after its name and drops that number. Because
	 * simpleBK runs earlier in each round, "sin(0)" arrives here as "sin 0".
	 */
	private int simpleOneTimes(Stack<String> eq, EQContext ctx) {
		int i = -1;
		int c = 0;
		while ((i = findonetimes(eq, ctx)) >= 0) {
			int n = i + 1;
			double v = ZT.parseDouble(eq.get(n));
			String f = eq.get(i);
			if ("sin".equals(f))
				v = Math.sin(v);
			else if ("cos".equals(f))
				v = Math.cos(v);
			else if ("tan".equals(f))
				v = Math.tan(v);
			else if ("ctan".equals(f))
				v = 1 / Math.tan(v);
			else if ("abs".equals(f))
				v = Math.abs(v);
			else if ("sqrt".equals(f))
				v = Math.sqrt(v);
			else if ("exp".equals(f))
				v = Math.exp(v);
			else if ("sign".equals(f))
				v = Math.signum(v);
			else if ("log".equals(f))
				v = Math.log(v);
			else if ("log10".equals(f))
				v = Math.log10(v);
			else if ("ceil".equals(f))
				v = Math.ceil(v);
			else if ("floor".equals(f))
				v = Math.floor(v);
			else if ("round".equals(f))
				v = Math.round(v);
			else if ("asin".equals(f))
				v = Math.asin(v);
			else if ("acos".equals(f))
				v = Math.acos(v);
			else if ("atan".equals(f))
				v = Math.atan(v);
			else if ("cbrt".equals(f))
				v = Math.cbrt(v);
			else if ("cosh".equals(f))
				v = Math.cosh(v);
			else if ("sinh".equals(f))
				v = Math.sinh(v);
			else if ("expm1".equals(f))
				v = Math.expm1(v);
			else if ("log1p".equals(f))
				v = Math.log1p(v);
			else if ("ulp".equals(f))
				v = Math.ulp(v);
			else if (ctx != null && ctx.hasFunc(f)) {
				EQFunc fc = ctx.getFunc(f);
				if (fc != null)
					v = fc.compute(v);
			}
			eq.set(i, v + "");
			eq.remove(i + 1);
			c++;
		}
		return c;
	}

	/**
	 * Context function names also match here. For example, "f(1)" becomes "f 1" through simpleBK
	 * and calls f with one argument.
	 */
	private int findonetimes(Stack<String> eq, EQContext ctx) {
		for (int i = 0; i < eq.size(); i++) {
			if (funcs.contains(eq.get(i)) || (ctx != null && ctx.hasFunc(eq.get(i)))) {
				int n = i + 1;
				if (n < eq.size() && isNumber(eq.get(n))) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Works like simpleTwoTimes for exactly times arguments, which go to the context function as
	 * an array. The parenthesized form also removes both parentheses.
	 */
	private int simpleNTimes(Stack<String> eq, int times, EQContext ctx) {
		int i = -1;
		int c = 0;
		while ((i = findNtimes(eq, times, ctx)) >= 0) {
			int n = i + 1;
			double v = 0;
			boolean flag = false;
			double[] vp = new double[times];
			if (isNumber(eq.get(n))) {
				for (int j = 0; j < times; j++) {
					vp[j] = ZT.parseDouble(eq.get(n + j));
				}
			} else {
				flag = true;
				for (int j = 0; j < times; j++) {
					vp[j] = ZT.parseDouble(eq.get(n + 1 + j));
				}
			}

			String f = eq.get(i);
			if (ctx != null && ctx.hasFunc(f)) {
				EQFunc fc = ctx.getFunc(f);
				if (fc != null)
					v = fc.compute(vp);
			}
			eq.set(i, v + "");
			for (int j = 0; j < times; j++)
				eq.remove(i + 1);
			if (flag) {
				eq.remove(i + 1);
				eq.remove(i + 1);
			}
			c++;
		}
		return c;
	}

	/**
	 * Only context functions are tried. The bare form needs times numbers after the name, and the
	 * parenthesized form needs them between "(" at n and ")" at n+times+1, as in "f ( 1 2 3 )" for
	 * times 3.
	 */
	private int findNtimes(Stack<String> eq, int times, EQContext ctx) {
		for (int i = 0; i < eq.size(); i++) {
			if (ctx != null && ctx.hasFunc(eq.get(i))) {
				int n = i + 1;
				if (n + times - 1 < eq.size()) {
					boolean flag = true;
					for (int j = 0; flag && j < times; j++)
						if (!isNumber(eq.get(n + j)))
							flag = false;
					if (flag)
						return i;
				}
				if (n + times + 1 < eq.size() && "(".equals(eq.get(n)) && ")".equals(eq.get(n + times + 1))) {
					boolean flag = true;
					for (int j = 0; flag && j < times; j++)
						if (!isNumber(eq.get(n + j + 1)))
							flag = false;
					if (flag)
						return i;
				}
			}

		}
		return -1;
	}

	/**
	 * Cursor kept between calls of next: data is the last token, start is where the next read
	 * begins, and comma says whether the character before that start is a comma.
	 */
	private final class Seg {
		public String data;
		public int start = 0;
		public boolean comma;
	}

	/**
	 * Reads one token per call. Whitespace is skipped without ending a token, so "1 2" reads as
	 * "12". A comma ends a token and is dropped, so function arguments become plain adjacent
	 * numbers; seg.comma tells that the token follows a comma.
	 */
	private boolean next(Seg seg) {
		StringBuffer sb = new StringBuffer();
		int i = seg.start;
		// Returns false once start reaches len, which ends the token loop in compute.
		if (i >= len)
			return false;
		// A call that reads a comma ends right after it.
		seg.comma = i > 0 && str.charAt(i - 1) == ',';
		while (i < len) {
			boolean flag = false;
			char ch = str.charAt(i);
			switch (ch) {
			case ' ':
			case '\n':
			case '\r':
			case '\t':
				i++;
				break;
			case ',':
				flag = true;
				i++;
				break;
			case '+':
			case '-':
			case '*':
			case '/':
			case '(':
			case ')':
				// An operator ends a pending token without being consumed, so "a+b" reads "a",
				// then "+", then "b".
				if (sb.length() == 0) {
					sb.append(ch);
					i++;
				}
				flag = true;
				break;
			default:
				sb.append(ch);
				i++;
				break;
			}
			if (flag)
				break;
		}
		// At the end of the text the partial token is returned, so the final number needs no
		// terminator.
		seg.data = sb.toString();
		seg.start = i;
		return true;
	}

	public String getStr() {
		return str;
	}

	/**
	 * Trims like the constructor and refreshes len. The next compute reads the new text from its
	 * start.
	 */
	public void setStr(String str) {
		this.str = str.trim();
		this.len = this.str.length();
	}

}
