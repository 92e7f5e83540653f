/*
 * The runtime a flow runs in, handed to Synchronizer.newId.
 */
package kd.bos.isc.util.flow.core;

public interface FlowRuntime {
}
