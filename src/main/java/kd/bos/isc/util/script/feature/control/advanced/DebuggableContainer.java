/*
 * Base for runtime elements whose body sits behind a DebugTrap. Subclasses read the body with
 * getBody during evaluation, which may stop at a breakpoint first, and every breakpoint call is
 * passed to that trap.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import java.util.Set;

import javax.script.ScriptContext;

/**
 * 调试点包裹
 */
@SuppressWarnings("unchecked")
public abstract class DebuggableContainer implements Debuggable {
	private final DebugTrap body;

	protected DebuggableContainer(Object body, int line) {
		this.body = new DebugTrap(body, line);
	}

	/**
	 * Reads the body without any breakpoint check, for printing.
	 */
	protected final Object directGetBody() {
		return body.directGetElement();
	}

	protected final Object getBody(ScriptContext ctx) {
		return body.get(ctx);
	}

	public final boolean attachBreakpoint(int line) {
		return body.attachBreakpoint(line);
	}

	public final void detachBreakpoint(int line) {
		body.detachBreakpoint(line);
	}

	public final void collectBreakpoints(Set<Integer> breakpoints) {
		body.collectBreakpoints(breakpoints);
	}

	public int line() {
		return body.line();
	}
}
