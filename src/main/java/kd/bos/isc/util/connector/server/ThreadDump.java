/*
 * Writes the name, state and stack of every live thread of the JVM, for the GET ".../threads"
 * page of ConnectionProxy.
 */
package kd.bos.isc.util.connector.server;

import java.io.PrintWriter;
import java.util.Map;

public class ThreadDump {

	public static void dump(PrintWriter out) {
		Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
		out.println("Threads: " + traces.size());
		for (Map.Entry<Thread, StackTraceElement[]> e : traces.entrySet()) {
			Thread t = e.getKey();
			out.println();
			out.println("\"" + t.getName() + "\" id=" + t.getId() + (t.isDaemon() ? " daemon" : "") + " priority="
					+ t.getPriority() + " " + t.getState());
			for (StackTraceElement s : e.getValue()) {
				out.println("\tat " + s);
			}
		}
		out.flush();
	}
}
