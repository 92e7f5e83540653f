/*
 * Shared base for the pair-list evaluators, holding the condition and result pairs plus one
 * DebugTrap named after the concrete subclass at the statement's line. Subclasses read the pairs
 * only through getItems, which passes ctx to the trap on every evaluation. Breakpoint calls go to
 * the trap first and then recurse into any key or value that is itself Debuggable, pair by pair,
 * key before value.
 */
package kd.bos.isc.util.script.feature.control.decision;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.script.ScriptContext;

import kd.bos.isc.util.misc.Pair;
import kd.bos.isc.util.script.feature.control.advanced.DebugTrap;
import kd.bos.isc.util.script.feature.control.advanced.Debuggable;

abstract class DebuggableSwitch implements Debuggable {
	private final List<Pair<Object, Object>> items;
	private final DebugTrap trap;

	protected DebuggableSwitch(List<Pair<Object, Object>> items, int line) {
		this.trap = new DebugTrap(getClass().getSimpleName(), line);
		// The list is wrapped without copying, so the caller must not change it afterwards or the
		// evaluator will see the change.
		this.items = Collections.unmodifiableList(items);
	}

	protected final List<Pair<Object, Object>> getItems(ScriptContext ctx) {
		trap.get(ctx);
		return items;
	}

	@Override
	public final boolean attachBreakpoint(int line) {
		// Stops at the first element that accepts the line, so a line is attached at most once;
		// detach and collect instead visit every element.
		if (trap.attachBreakpoint(line)) {
			return true;
		} else {
			for (Pair<Object, Object> item : items) {
				Object k = item.getKey();
				if (k instanceof Debuggable && ((Debuggable) k).attachBreakpoint(line)) {
					return true;
				}
				Object v = item.getValue();
				if (v instanceof Debuggable && ((Debuggable) v).attachBreakpoint(line)) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public final void detachBreakpoint(int line) {
		trap.detachBreakpoint(line);
		for (Pair<Object, Object> item : items) {
			Object k = item.getKey();
			if (k instanceof Debuggable) {
				((Debuggable) k).detachBreakpoint(line);
			}
			Object v = item.getValue();
			if (v instanceof Debuggable) {
				((Debuggable) v).detachBreakpoint(line);
			}
		}
	}

	@Override
	public final void collectBreakpoints(Set<Integer> breakpoints) {
		trap.collectBreakpoints(breakpoints);
		for (Pair<Object, Object> item : items) {
			Object k = item.getKey();
			if (k instanceof Debuggable) {
				((Debuggable) k).collectBreakpoints(breakpoints);
			}
			Object v = item.getValue();
			if (v instanceof Debuggable) {
				((Debuggable) v).collectBreakpoints(breakpoints);
			}
		}
	}
}
