/*
 * Runtime form of a bare or #when-guarded #debug: when the debugger is on and the condition
 * passes, execution stops at this line through a DebugTrap that wraps no element.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import java.util.Set;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Evaluator;

/**
 * 设置调试点
 */
@SuppressWarnings("unchecked")
final class DebugRaiser implements Debuggable, Evaluator {
	private final DebugTrap trap;
	private final Object when;

	private final DebugCoordinator debugCoordinator;

	public DebugRaiser(int line, Object when) {
		// The trap wraps nothing and is enabled at once, so this line always appears among the
		// collected breakpoints.
		trap = new DebugTrap(null, line);
		trap.attachBreakpoint(line);
		this.when = when;
		// Captured once, so a coordinator installed after construction is not seen here.
		debugCoordinator = DebugCoordinator.REF.get();
	}

	public Object eval(ScriptContext ctx) {
		// For a bare #debug, the condition is Boolean.TRUE.
		if (debugCoordinator.isDebuggerEnabled() && Util.test(when, ctx)) {
			trap.handleBreakpoint(ctx);
		}
		return null;
	}

	public String toString() {
		return "#debug;";
	}

	public boolean attachBreakpoint(int line) {
		return trap.attachBreakpoint(line);
	}

	public void detachBreakpoint(int line) {
	}

	public void collectBreakpoints(Set<Integer> breakpoints) {
		trap.collectBreakpoints(breakpoints);
	}

}
