/*
 * The variables a flow declares, handed to plug-ins when the flow is compiled.
 */
package kd.bos.isc.util.flow.core;

public interface VariableScope {
}
