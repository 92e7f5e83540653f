/*
 * Hook through which script debugging reaches the host: logging and breakpoint stops go to
 * whatever coordinator REF holds. The default instance reports both features off and ignores every
 * call, so debug statements do nothing until another coordinator is installed.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import java.util.Set;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.misc.Const;
import kd.bos.isc.util.script.parser.ScriptReader;

public interface DebugCoordinator {
	/**
	 * Default no-op coordinator. Elements that read REF in their constructors keep the instance
	 * that was current at that moment.
	 */
	Const<DebugCoordinator> REF = new Const<DebugCoordinator>(new DebugCoordinator() {
		public void info(ScriptReader reader, int line, Object value) {
		}

		public void handleBreakpoint(ScriptReader reader, int line, ScriptContext ctx, Set<Integer> softBreakpoints) {
		}

		public boolean isLoggerEnabled() {
			return false;
		}

		public boolean isDebuggerEnabled() {
			return false;
		}
	});

	boolean isLoggerEnabled();

	boolean isDebuggerEnabled();

	void info(ScriptReader reader, int line, Object value);

	void handleBreakpoint(ScriptReader reader, int line, ScriptContext ctx, Set<Integer> softBreakpoints);
}
