/*
 * Wraps one parsed element together with its line number and an on/off breakpoint flag. Reading
 * the element through get stops at the breakpoint first when the flag is set and the debugger is
 * on. Attach, detach and collect pass down into the wrapped element when it is itself Debuggable,
 * so a request for a line reaches the matching trap anywhere in a nested tree.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import java.util.Set;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.parser.Program;

@SuppressWarnings("unchecked")
public final class DebugTrap {
	private final DebugCoordinator debugCoordinator;
	private final int _line;

	private boolean enabled;

	private final Object element;

	public DebugTrap(Object element, int line) {
		this.element = element;
		this._line = line;
		debugCoordinator = DebugCoordinator.REF.get();
	}

	/**
	 * Returns the element itself, not its value; callers evaluate it afterwards, so the stop
	 * happens before the body runs.
	 */
	public final Object get(ScriptContext ctx) {
		if (enabled && debugCoordinator.isDebuggerEnabled()) {
			handleBreakpoint(ctx);
		}
		return element;
	}

	final void handleBreakpoint(ScriptContext ctx) {
		// Requires a LifeScriptContext. When no program is attached, nothing is reported;
		// otherwise the coordinator receives every enabled line collected from the program.
		Program p = ((LifeScriptContext) ctx).getProgram();
		if (p != null) {
			Set<Integer> breakpoints = p.collectBreakpoints();
			debugCoordinator.handleBreakpoint(p.getScriptReader(), _line, ctx, breakpoints);
		}
	}

	public Object directGetElement() {
		return element;
	}

	public boolean attachBreakpoint(int line) {
		if (this._line == line) {
			enabled = true;
			return true;
		}
		if (element instanceof Debuggable) {
			return ((Debuggable) element).attachBreakpoint(line);
		}
		return false;
	}

	/**
	 * Unlike attach, detach keeps descending into the wrapped element even after a match.
	 */
	public void detachBreakpoint(int line) {
		if (this._line == line) {
			enabled = false;
		}
		if (element instanceof Debuggable) {
			((Debuggable) element).detachBreakpoint(line);
		}
	}

	/**
	 * Adds enabled lines to the set, so a line reached twice is stored once.
	 */
	public void collectBreakpoints(Set<Integer> breakpoints) {
		if (enabled) {
			breakpoints.add(_line);
		}
		if (element instanceof Debuggable) {
			((Debuggable) element).collectBreakpoints(breakpoints);
		}
	}

	public String toString() {
		return element == null ? "null" : element.toString();
	}

	public int line() {
		return _line;
	}
}
