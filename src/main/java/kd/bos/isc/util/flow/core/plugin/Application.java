/*
 * Plugin contract for a flow step: compile receives the variable scope, invoke receives a running
 * execution, and NOP does nothing for either.
 */
package kd.bos.isc.util.flow.core.plugin;

import kd.bos.isc.util.flow.core.Execution;
import kd.bos.isc.util.flow.core.VariableScope;

public interface Application {
	void compile(VariableScope scope);

	void invoke(Execution execution);

	/** 空操作时的默认实现 */
	Application NOP = new Application() {

		public void invoke(Execution execution) {
		}

		public void compile(VariableScope scope) {
		}

		public String toString() {
			return "{NOP}";
		}
	};
}
