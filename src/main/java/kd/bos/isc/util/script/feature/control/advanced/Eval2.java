/*
 * Implements eval2, which behaves like eval but compiles the text through
 * Script.compileSimpleScript, so no engine is captured. An Evaluator result runs in the caller's
 * context, and null gives null. Other values are compiled as text against a copy of the parse-time
 * context and run in a new context over the caller's scope 0 bindings.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.Script;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Statement;

public class Eval2 implements Constructor {

	public String name() {
		return "eval2";
	}

	public Object analyze(final Statement statement, Position pos) throws ScriptException {
		final Object script = pos.getOperand(statement, 0);
		final Map<String, Object> context = statement.getContext();
		return new Evaluator() {
			public String toString() {
				return "eval2(" + script + ")";
			}

			public Object eval(ScriptContext ctx) {
				Object result = Util.eval(ctx, script);
				if (result instanceof Evaluator) {
					return ((Evaluator) result).eval(ctx);
				} else if (result == null) {
					return null;
				} else {
					// A new copy is made on every call, so each compile gets its own map and the
					// captured context stays unchanged.
					Map<String, Object> dupContext = new HashMap<String, Object>(context.size());
					dupContext.putAll(context);
					Script compiled = Script.compileSimpleScript(result.toString(), dupContext);
					LifeScriptContext newCtx = new LifeScriptContext(ctx.getBindings(0));
					return compiled.eval(newCtx);
				}
			}
		};
	}
}
