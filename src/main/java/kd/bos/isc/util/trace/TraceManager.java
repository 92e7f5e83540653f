/*
 * Runs a task inside a trace: the time it takes and the error it ends with are handed to
 * TraceOutput.INSTANCE when it finishes, and its result or error goes back to the caller
 * unchanged.
 */
package kd.bos.isc.util.trace;

public class TraceManager {

	/**
	 * @param type      kind of the trace, e.g. "HTTP".
	 * @param number    what is traced, e.g. the URL called.
	 * @param threshold a task that ends without error in less than this many milliseconds is not
	 *                  written out; 0 writes every trace.
	 * @param task      the work to run.
	 */
	public static Object run(String type, String number, long threshold, TraceTask task) {
		long start = System.currentTimeMillis();
		try {
			Object result = task.invoke();
			long elapsed = System.currentTimeMillis() - start;
			if (elapsed >= threshold) {
				TraceOutput.INSTANCE.get().output(type, number, start, elapsed, null);
			}
			return result;
		} catch (RuntimeException | Error e) {
			TraceOutput.INSTANCE.get().output(type, number, start, System.currentTimeMillis() - start, e);
			throw e;
		}
	}
}
