/*
 * Where traces go. The default traces nothing; the host installs its own through
 * TraceOutput.INSTANCE.set(...).
 */
package kd.bos.isc.util.trace;

import kd.bos.isc.util.script.misc.Const;

public interface TraceOutput {

	Const<TraceOutput> INSTANCE = new Const<TraceOutput>(new TraceOutput() {

		public boolean isHttpTraceEnabled(String url) {
			return false;
		}

		public void output(String type, String number, long start, long elapsed, Throwable error) {
		}
	});

	boolean isHttpTraceEnabled(String url);

	/**
	 * One finished trace: its type (e.g. "HTTP"), number (what was traced, e.g. the URL), start
	 * time, duration in ms, and the error it ended with or null.
	 */
	void output(String type, String number, long start, long elapsed, Throwable error);
}
