/*
 * Tests EQ, the arithmetic expression evaluator. It covers precedence, brackets, unary signs,
 * built-in math functions and PI. It also resolves names and functions through an EQContext,
 * throws EQException for unknown names and malformed input, and covers the main entry point.
 */
package zt.verip.commons.eq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import zt.verip.commons.StdOut;

class EQTest {

	static double eq(String s) {
		// No context, so only built-ins and constants resolve.
		return EQ.compute(s, null);
	}

	@Test
	void arithmeticBracketsAndSigns() {
		// Multiplication binds first: 2*3 = 6, plus 1 gives 7.
		assertEquals(7, eq("1+2*3"));
		assertEquals(2.5, eq("10/4"));
		// A sign right after an operator belongs to the number: -2 * -3 = 6.
		assertEquals(6, eq("-2*-3"));
		assertEquals(-6, eq("3*-2"));
		assertEquals(-2, eq("(-2)"));
		assertEquals(-3, eq("-(3)"));
		// a sign right after ")" is an operator, not part of the next number
		assertEquals(6, eq("(1+2)+3"));
		assertEquals(5, eq("2*(1+2)-1"));
		assertEquals(1, eq("sin(0)+1"));
		assertEquals(8, eq("max(3,7)+1"));
		assertEquals(2 * Math.PI, eq("2*PI"));
	}

	@Test
	void builtInFunctions() {
		assertEquals(1024, eq("pow(2,10)"));
		assertEquals(9, eq("sqrt(16)+hypot(3,4)"));
		assertEquals(3, eq("abs(-3)"));
		// round(2.5) gives 3, rounding the half up.
		assertEquals(3, eq("round(2.5)"));
		assertEquals(-2, eq("floor(-1.5)"));
		// ctan is the reciprocal of tan.
		assertEquals(1 / Math.tan(1), eq("ctan(1)"));
		assertEquals(Math.PI / 4, eq("atan2(1,1)"));
		// The instance form evaluates its own text, and the surrounding spaces are ignored.
		assertEquals(2, new EQ(" min(2, 3) ").compute());
		// a sign after a comma belongs to the next argument
		assertEquals(-5, eq("min(2,-5)"));
		assertEquals(0.5, eq("pow(2, -1)"));
		// (1)-2 is -1, and max(-1, -3) is -1.
		assertEquals(-1, eq("max((1)-2,-3)"));
	}

	@Test
	void contextValuesAndFunctions() {
		// getValue is never the source here. The values come from getValueString as text: x is "4"
		// and y is "-1".
		EQContext ctx = new EQContext() {
			public double getValue(String k) { return 0; }
			public String getValueString(String k) { return "x".equals(k) ? "4" : "-1"; }
			public boolean hasValue(String k) { return "x".equals(k) || "y".equals(k); }
			public boolean hasFunc(String k) { return k.matches("dbl|add|sum3"); }
			public EQFunc getFunc(String k) {
				return new EQFunc() {
					public String getName() { return k; }
					public double compute(double... v) {
						double s = 0;
						for (double d : v)
							s += d;
						// dbl doubles its first argument, and every other function sums all of its
						// arguments.
						return "dbl".equals(k) ? 2 * v[0] : s;
					}
				};
			}
			public int maxTimes() { return 3; }
			public boolean hasTimes(int t) { return t == 3; }
		};
		// 4*2 + (-1) = 7.
		assertEquals(7, EQ.compute("x*2+y", ctx));
		assertEquals(8, EQ.compute("dbl(x)", ctx));
		assertEquals(9, EQ.compute("add(x,5)", ctx));
		assertEquals(10, EQ.compute("sum3(1,2,3)+x", ctx));
		// 3 + (-6) + 9 = 6. An explicit plus is accepted in front of an argument.
		assertEquals(6, EQ.compute("sum3(3,-6,+9)", ctx));
		assertEquals(Math.PI, EQ.compute("PI", ctx));
		// z is neither a value nor a function in the context.
		assertThrows(EQException.class, () -> EQ.compute("z", ctx));
	}

	@Test
	void errorsAndMain() throws Exception {
		EQException e = assertThrows(EQException.class, () -> eq("foo+1"));
		// The error message names its kind, for example "UnknownName" or "ReturnOperatorError".
		assertTrue(e.getMessage().contains("UnknownName"));
		assertThrows(EQException.class, () -> eq("1+"));
		assertTrue(assertThrows(EQException.class, () -> eq("+")).getMessage().contains("ReturnOperatorError"));
		// With no arguments, main prints a result that starts with "Result:Infinity".
		assertTrue(StdOut.capture(() -> EQ.main(new String[0])).startsWith("Result:Infinity"));
	}
}
