/*
 * Snippet that compiles its text once as a simple script and evaluates it against the context on
 * each use.
 */
package kd.bos.isc.util.format;

import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.script.Script;
import kd.bos.isc.util.script.encoding.Hex;

class Expr implements Snippet {
	private String name;
	private Script script;

	Expr(String name, Map<String, Object> ctx) throws ScriptException {
		this.name = name;
		// Text that Hex.isNumber accepts gets an '@' prefix for compiling only; toString keeps the
		// text as written.
		if (Hex.isNumber(name))
			name = '@' + name;
		script = Script.compileSimpleScript(name, ctx);
	}

	public Object getFrom(ScriptContext ctx) {
		return script.eval(ctx);
	}

	public String toString() {
		return Format.PREFIX + name + Format.SUFFIX;
	}
}
