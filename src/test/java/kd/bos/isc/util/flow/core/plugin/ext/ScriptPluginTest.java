/*
 * Checks the script-backed flow plugins: a condition, an application, a listener and a callback.
 * Each compiles a script and evaluates it against an Execution's variables, so a value one script
 * writes through Dynamic.put is read by the next. Grammar errors surface when a plugin is
 * constructed, not when it runs.
 */
package kd.bos.isc.util.flow.core.plugin.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.script.ScriptException;

import org.junit.jupiter.api.Test;

import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.flow.core.Execution;
import kd.bos.isc.util.flow.core.plugin.Callback;
import kd.bos.isc.util.flow.core.plugin.Condition;

class ScriptPluginTest {

	@Test
	void conditionApplicationAndListenerWorkOnExecutionVariables() throws ScriptException {
		Execution e = new Execution();
		e.set("a", 2);
		e.set("b", 1);
		Condition c = new ScriptCondition("a > b");
		assertTrue(c.test(e));
		new ScriptApplication("Dynamic.put('total', a + b)").invoke(e);
		assertEquals(3, ((Number) e.get("total")).intValue());
		new ScriptListener("Dynamic.put('b', total + a)").execute(e);
		assertEquals(5, ((Number) e.get("b")).intValue());
		// The listener raised b to 5, so the same condition object now finds a > b false.
		assertFalse(c.test(e));
	}

	@Test
	void callbackScriptReadsTheBodyUnderParams() throws ScriptException {
		Execution e = new Execution();
		e.set("limit", 3);
		// The injected body replaces this preset value under {params} before the script runs.
		// Otherwise 0 > 3 would make the first check false.
		e.set("{params}", 0);
		Callback cb = new ScriptCallback("Dynamic.get('{params}') > limit");
		assertTrue(cb.inject(e, 5));
		assertFalse(cb.inject(e, 2));
	}

	@Test
	void grammarErrorFailsAtConstruction() {
		// The message quotes the offending script text.
		IscBizException x = assertThrows(IscBizException.class, () -> new ScriptCondition("a > (b"));
		assertTrue(x.getMessage().contains("a > (b"), x.getMessage());
	}
}
