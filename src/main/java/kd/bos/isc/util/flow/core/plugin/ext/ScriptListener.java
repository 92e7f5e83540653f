/*
 * Listener that evaluates its compiled script on every execute call and drops the value; toString
 * shows the shortened script text.
 */
package kd.bos.isc.util.flow.core.plugin.ext;

import javax.script.ScriptException;

import kd.bos.isc.util.flow.core.Execution;
import kd.bos.isc.util.flow.core.plugin.Listener;

public final class ScriptListener implements Listener {
	private ScriptProxy proxy;

	public ScriptListener(String script) throws ScriptException {
		proxy = new ScriptProxy(script);
	}

	public String toString() {
		return proxy.toString();
	}

	public void execute(Execution e) {
		proxy.invoke(e);
	}
}
