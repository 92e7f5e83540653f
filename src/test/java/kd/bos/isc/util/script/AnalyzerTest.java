/*
 * Checks how the script analyzer groups operators and builds literal forms, by compiling and
 * evaluating short scripts with no context. Misplaced operators must fail at compile time with a
 * message that quotes the script.
 */
package kd.bos.isc.util.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AnalyzerTest {

	private static Object eval(String script) {
		return Script.compile(script).eval();
	}

	@Test
	void operatorsFollowPriorityAndAssociativity() {
		// Subtraction groups left: (10 - 2) - 3 is 5, not 11.
		assertEquals(5, eval("10 - 2 - 3"));
		// Division yields a double: 16 / 4 / 2 gives 2.0.
		assertEquals(2.0, eval("16 / 4 / 2"));
		// ** groups right, so 3 ** 2 is 9 and 2 ** 9 is 512.0. It also binds tighter than *, so
		// the next line is 2 * 9.
		assertEquals(512.0, eval("2 ** 3 ** 2"));
		assertEquals(18.0, eval("2 * 3 ** 2"));
		assertEquals(-3, eval("- 5 + 2"));
		assertEquals(5, eval("3 - -2"));
		assertEquals(Boolean.TRUE, eval("1 + 2 > 2 + 0 is not null"));
		assertEquals(1, eval("true ? 1 : false ? 2 : 3"));
		assertEquals(3, eval("false ? 1 : false ? 2 : 3"));
		// x is never defined beforehand, yet two increments give 2.
		assertEquals(2, eval("x++; x++; x"));
		// Full-width parentheses are accepted like ASCII ones.
		assertEquals(9, eval("（1 + 2）* 3"));
	}

	@Test
	void commasColonsAndCallsBuildTheirForms() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("a", 1);
		m.put("b", 2);
		assertEquals(m, eval("{a: 1, b: 2}"));
		assertEquals(Arrays.asList(1, 2, 3), eval("[1, 2, 3,]"));
		assertEquals(Arrays.asList(1, 2), eval("(1, 2)"));
		// An empty slot between commas becomes null.
		assertEquals(Arrays.asList(1, null, 3), eval("[1,,3]"));
		assertEquals(3, eval("((a, b) -> a + b)(1, 2)"));
		assertEquals("b", eval("case2(1 > 2 : 'a', default : 'b')"));
		assertEquals(Collections.singletonList(1), eval("[if (1 > 0) {1} else {2}]"));
	}

	@Test
	void misplacedOperatorsAreGrammarErrors() {
		String[] scripts = { "a +", "* a", "true ? 1", "1 not null", "a[]", "a[1, 2]", "a . (b)", "list.filter" };
		for (String s : scripts) {
			RuntimeException e = assertThrows(RuntimeException.class, () -> Script.compile(s), s);
			assertTrue(e.getMessage().contains(s), e.getMessage());
		}
	}
}
