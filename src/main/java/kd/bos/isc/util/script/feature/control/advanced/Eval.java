/*
 * Implements the eval function: its single operand is evaluated at run time and the result is run
 * as code. An Evaluator result runs directly in the caller's context, and null yields null. Any
 * other result is turned into text, compiled with the engine against a copy of the parse-time
 * context, and executed in a new context built from the caller's scope 0 bindings.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.script.CompiledScript;
import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Statement;

public class Eval implements Constructor {

	public String name() {
		return "eval";
	}

	public Object analyze(final Statement statement, Position pos) throws ScriptException {
		// The engine and context map are captured at analysis time, so each later compile sees the
		// declarations present when eval was parsed.
		final Object script = pos.getOperand(statement, 0);
		final LifeScriptEngine engine = statement.getEngine();
		final Map<String, Object> context = statement.getContext();
		return new Evaluator() {
			public String toString() {
				return "eval(" + script + ")";
			}

			public Object eval(ScriptContext ctx) {
				Object result = Util.eval(ctx, script);
				if (result instanceof Evaluator) {
					return ((Evaluator) result).eval(ctx);
				} else if (result == null) {
					return null;
				} else {
					CompiledScript compiled = compile(engine, context, result.toString());
					// The new context is built from the caller's bindings for scope 0, so
					// variables held there are shared while the caller's context object itself is
					// not reused.
					LifeScriptContext newCtx = new LifeScriptContext(ctx.getBindings(0));
					return evalScript(compiled, newCtx);
				}
			}

			private Object evalScript(CompiledScript compiled, LifeScriptContext newCtx) {
				try {
					return compiled.eval(newCtx);
				} catch (ScriptException e) {
					throw CommonError.SCRIPT_RUNTIME_ERROR.wrap(e);
				}
			}

			private CompiledScript compile(LifeScriptEngine engine, Map<String, Object> context, String s) {
				try {
					// The compile works on its own copy, so the map captured from the surrounding
					// statement is not changed.
					Map<String, Object> dupContext = new HashMap<String, Object>(context.size());
					dupContext.putAll(context);
					StringReader script = new StringReader(s);
					return engine.compile(script, dupContext);
				} catch (ScriptException e) {
					// Grammar errors carry both the message and the source text that failed.
					throw CommonError.SCRIPT_GRAMMAR_ERROR.create(e, e.getMessage(), s);
				}
			}
		};
	}
}
