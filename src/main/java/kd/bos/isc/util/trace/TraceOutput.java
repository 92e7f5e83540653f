/*
 * Where traces go. The default traces HTTP calls to the URLs that start with one of the prefixes
 * listed, comma-separated, in the http_trace system property ("*" traces every URL; the property
 * is read on each call), and writes each finished trace as one log entry.
 */
package kd.bos.isc.util.trace;

import kd.bos.isc.util.script.misc.Const;
import kd.bos.isc.util.script.misc.log.Logger;
import kd.bos.isc.util.script.misc.log.LoggerFactory;

public interface TraceOutput {

	Const<TraceOutput> INSTANCE = new Const<TraceOutput>(new TraceOutput() {

		public boolean isHttpTraceEnabled(String url) {
			String prefixes = System.getProperty("http_trace");
			if (prefixes == null || url == null) {
				return false;
			}
			for (String prefix : prefixes.split(",")) {
				prefix = prefix.trim();
				if (prefix.length() > 0 && ("*".equals(prefix) || url.startsWith(prefix))) {
					return true;
				}
			}
			return false;
		}

		public void output(String type, String number, long start, long elapsed, Throwable error) {
			String message = type + " " + number + " " + elapsed + "ms";
			Logger logger = LoggerFactory.REF.get().getLogger(TraceOutput.class);
			if (error == null) {
				logger.info(message);
			} else {
				logger.error(message, error);
			}
		}
	});

	boolean isHttpTraceEnabled(String url);

	/**
	 * One finished trace: its type (e.g. "HTTP"), number (what was traced, e.g. the URL), start
	 * time, duration in ms, and the error it ended with or null.
	 */
	void output(String type, String number, long start, long elapsed, Throwable error);
}
