/*
 * Hook run against an execution; it returns no value.
 */
package kd.bos.isc.util.flow.core.plugin;

import kd.bos.isc.util.flow.core.Execution;

public interface Listener {
	void execute(Execution execution);
}
