/*
 * Anonymous function value produced by ->. Unlike FunctionImpl, it runs in the caller's context.
 * The parameter variables and @ are saved, then replaced by the call's arguments, and the body is
 * evaluated. The saved values are put back in the finally block, even when the body throws.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.NativeFunction;

final class LamdaImpl extends DebuggableContainer implements NativeFunction {
	private String[] params;

	public LamdaImpl(String[] params, Object body, int line) {
		super(body, line);
		this.params = params;
	}

	public String name() {
		return "<anonymous>";
	}

	public Object call(ScriptContext ctx, Object[] args) {
		((LifeScriptContext) ctx).checkTimeout();
		Object[] bak = Util.backup(ctx, params);
		Object args_bak = Util.get(ctx, "@");
		try {
			Util.set(ctx, "@", args);
			Util.restore(ctx, params, args);
			return Util.eval(ctx, super.getBody(ctx));
		} finally {
			restore(ctx, bak);
			Util.set(ctx, "@", args_bak);
		}
	}

	private void restore(ScriptContext ctx, Object[] bak) {
		Util.restore(ctx, params, bak);
		// Also clears the context's signal state after each call, so it does not carry over into
		// the caller.
		Util.clearSignal(ctx);
	}

	public String toString() {
		return "<lamda>";
	}

}
