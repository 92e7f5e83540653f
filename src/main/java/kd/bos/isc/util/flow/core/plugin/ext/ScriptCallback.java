/*
 * Callback whose script, compiled once at construction, decides the inject result, so
 * compile(scope) has nothing to do.
 */
package kd.bos.isc.util.flow.core.plugin.ext;

import javax.script.ScriptException;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.flow.core.Execution;
import kd.bos.isc.util.flow.core.VariableScope;
import kd.bos.isc.util.flow.core.plugin.Callback;

public final class ScriptCallback implements Callback {
	private ScriptProxy proxy;

	public ScriptCallback(String script) throws ScriptException {
		proxy = new ScriptProxy(script);
	}

	public void compile(VariableScope scope) {
	}

	public boolean inject(Execution e, Object params) {
		// Stored as the transient property "{params}" before evaluation so the script can read the
		// callback body under that name.
		e.setTransientProperty("{params}", params);
		return D.x(proxy.invoke(e));

	}

	public String toString() {
		return proxy.toString();
	}
}
