/*
 * Application that evaluates a script against each execution and discards the script's value. The
 * script is compiled once in the constructor through ScriptProxy, so compile(scope) has nothing to
 * do; the one-argument constructor uses a fresh empty context map.
 */
package kd.bos.isc.util.flow.core.plugin.ext;

import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptException;

import kd.bos.isc.util.flow.core.Execution;
import kd.bos.isc.util.flow.core.VariableScope;
import kd.bos.isc.util.flow.core.plugin.Application;

public final class ScriptApplication implements Application {
	private ScriptProxy proxy;

	public ScriptApplication(String script) throws ScriptException {
		this(script, new HashMap<String, Object>());
	}

	public ScriptApplication(String script, Map<String, Object> ctx) {
		proxy = new ScriptProxy(script, ctx);
	}

	public void compile(VariableScope scope) {
	}

	public void invoke(Execution e) {
		proxy.invoke(e);
	}

	public String toString() {
		return proxy.toString();
	}
}
