/*
 * A flow definition, as chosen by a SubFlowLoader for a sub-flow node.
 */
package kd.bos.isc.util.flow.core;

public interface Flow {
}
