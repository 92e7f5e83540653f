/*
 * Keeps script source beside its compiled form, compiled once in the constructor with a context
 * map, and evaluates that form against an execution on each invoke.
 */
package kd.bos.isc.util.flow.core.plugin.ext;

import java.util.HashMap;
import java.util.Map;

import kd.bos.isc.util.flow.core.Execution;
import kd.bos.isc.util.script.Script;

public final class ScriptProxy {
	private String text;
	private Script script;

	public ScriptProxy(String text) {
		this(text, new HashMap<String, Object>());
	}

	public ScriptProxy(String text, Map<String, Object> ctx) {
		this.text = text;
		script = Script.compile(text, ctx);
	}

	public String getText() {
		return text;
	}

	public Script getScript() {
		return script;
	}

	public Object invoke(Execution e) {
		return script.eval(e);
	}

	@Override
	public String toString() {
		String text = this.text;
		// Cuts to the first 50 characters before flattening line breaks, so a 60-character script
		// shows as 50 characters plus "...".
		int len = 50;
		if (text.length() > len)
			text = text.substring(0, len) + "...";
		text = text.replace('\n', ' ');
		text = text.replace('\r', ' ');
		return "js: {" + text + "}";
	}
}
