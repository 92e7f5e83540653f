/*
 * Condition decided by a script evaluated against the execution. The script is compiled once when
 * constructed, with an empty map or a caller's context map, so compile(scope) is empty and each
 * test reruns the compiled script.
 */
package kd.bos.isc.util.flow.core.plugin.ext;

import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptException;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.flow.core.Execution;
import kd.bos.isc.util.flow.core.VariableScope;
import kd.bos.isc.util.flow.core.plugin.Condition;

public final class ScriptCondition implements Condition {
	private ScriptProxy proxy;

	public ScriptCondition(String script) throws ScriptException {
		proxy = new ScriptProxy(script, new HashMap<String, Object>());
	}

	public ScriptCondition(String script, Map<String, Object> ctx) {
		proxy = new ScriptProxy(script, ctx);
	}

	public void compile(VariableScope scope) {
	}

	public boolean test(Execution e) {
		return D.x(proxy.invoke(e));
	}

	public String toString() {
		return proxy.toString();
	}
}
