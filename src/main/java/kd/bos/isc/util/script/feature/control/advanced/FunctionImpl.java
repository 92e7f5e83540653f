/*
 * Named function value built by FunctionBuilder. Each call checks the caller's timeout and takes
 * the engine's context. It binds the arguments there, both as @ and as the named parameters, and
 * carries over the caller's program. The body is then evaluated through its DebugTrap.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.NativeFunction;

final class FunctionImpl extends DebuggableContainer implements NativeFunction {
	private String _name;
	private String[] params;
	private LifeScriptEngine engine;

	public FunctionImpl(LifeScriptEngine engine, String name, String[] params, Object body, int line) {
		super(body, line);
		_name = name;
		this.params = params;
		this.engine = engine;
	}

	public String name() {
		return _name;
	}

	public Object call(ScriptContext ctx, Object[] args) {
		LifeScriptContext sctx = (LifeScriptContext) ctx;
		sctx.checkTimeout();
		// Works on the context returned by the engine rather than the caller's context. Unlike
		// LamdaImpl, nothing is backed up or restored afterwards.
		LifeScriptContext ctx2 = prepare(args);
		// Set before the body runs so that DebugTrap.handleBreakpoint can find the program and its
		// breakpoints.
		ctx2.setProgram(sctx.getProgram());
		return Util.eval(ctx2, getBody(ctx2));
	}

	private LifeScriptContext prepare(Object[] args) {
		LifeScriptContext ctx = engine.getContext();
		Util.set(ctx, "@", args);
		Util.restore(ctx, params, args);
		return ctx;
	}

	public String toString() {
		return "function(" + _name + ")";
	}
}
