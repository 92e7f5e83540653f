package kd.bos.isc.util.script.feature;

import static kd.bos.isc.util.script.feature.OperatorsTest.eval;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.script.ScriptContext;

import org.junit.jupiter.api.Test;

import kd.bos.isc.util.script.feature.control.advanced.DebugCoordinator;
import kd.bos.isc.util.script.parser.ScriptReader;

class ControlsTest {

	@Test
	void decisionsAndFunctions() {
		assertEquals("big", eval("if (x > 1) { 'big' } else { 'small' }", "x", 5));
		assertEquals("small", eval("if (x > 9) 'big'; else 'small'", "x", 5));
		assertEquals("other", eval("switch2 (x) { 1 : 'one'; default : 'other'; }", "x", 5));
		assertEquals("b", eval("case2 { x > 9 : 'a'; x > 1 : 'b'; }", "x", 5));
		assertEquals(Arrays.asList("c"), eval("select2 { x > 9 : 'b'; default : 'c'; }", "x", 5));
		assertEquals(Arrays.asList(1, 2), eval("[IS_NULL(null, 1), NULL_IF(2, 1)]"));
		assertEquals(120, eval("function f(n) { if (n < 2) 1; else n * f(n - 1) }; f(5)"));
		assertEquals(true, eval("[0, 1, 2] contains (y -> y > 1)"));
		assertEquals(Arrays.asList(2, 6), eval("[eval('1 + 1'), eval2('2 * 3')]"));
		assertEquals(true, eval("use Date; today() is Date"));
		assertEquals(6, eval("synchronized ('k', 1000) { x + 1 }", "x", 5));
		assertEquals("a1", eval("print('a', 1)").toString());
		assertEquals("a", eval("println('a')"));
		long start = System.nanoTime();
		eval("Sleep(50 Milliseconds)");
		assertTrue(System.nanoTime() - start >= 50000000L);
		Exception e = assertThrows(RuntimeException.class, () -> eval("require(x, y)", "x", 1));
		assertTrue(e.getMessage().contains("y is null"), e.getMessage());
	}

	@Test
	void switch2TakesDefaultOnlyWhenNothingMatches() {
		assertEquals("five", eval("switch2 (x) { default : 'other'; 5 : 'five'; }", "x", 5));
		assertEquals("five", eval("switch2 (x) { '5' : 'five'; }", "x", 5));
		assertNull(eval("switch2 (x) { 1 : 'one'; }", "x", 5));
	}

	@Test
	void debugReachesTheCoordinator() throws Exception {
		final List<Object> seen = new ArrayList<Object>();
		DebugCoordinator recorder = new DebugCoordinator() {
			public boolean isLoggerEnabled() {
				return true;
			}

			public boolean isDebuggerEnabled() {
				return true;
			}

			public void info(ScriptReader reader, int line, Object value) {
				seen.add(line + ":" + value);
			}

			public void handleBreakpoint(ScriptReader reader, int line, ScriptContext ctx, Set<Integer> soft) {
				seen.add("break " + line);
			}
		};
		DebugCoordinator old = DebugCoordinator.REF.get();
		DebugCoordinator.REF.set(recorder);
		try {
			assertEquals(5, eval("#debug x + 1;\n#debug #when x > 9;\n#debug #when x > 1;\nx", "x", 5));
			assertEquals(Arrays.asList("1:6", "break 3"), seen);
		} finally {
			DebugCoordinator.REF.set(old);
		}
	}
}
