/*
 * A piece of work run inside a trace: TraceManager.run calls invoke once and hands its result
 * back to the caller.
 */
package kd.bos.isc.util.trace;

public interface TraceTask {

	Object invoke();
}
