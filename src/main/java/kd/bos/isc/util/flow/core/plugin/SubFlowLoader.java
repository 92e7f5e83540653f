/*
 * Chooses the Flow to run as a sub-flow, based on the current execution.
 */
package kd.bos.isc.util.flow.core.plugin;

import kd.bos.isc.util.flow.core.Execution;
import kd.bos.isc.util.flow.core.Flow;

public interface SubFlowLoader {
	Flow getFlow(Execution execution);
}
