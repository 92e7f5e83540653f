/*
 * Writes every log level through one log method that builds a single text block and prints it to
 * the stream held in OUT. The stream is chosen once, when the class loads: System.out if it can be
 * read, else a stream that discards all output.
 */
package kd.bos.isc.util.script.misc.log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Timestamp;

import kd.bos.isc.util.misc.StringUtil;
import kd.bos.isc.util.script.misc.Const;

public class DefaultLogger implements Logger {

	@Override
	public void debug(String message) {
		log(Type.Debug, message);
	}

	@Override
	public void debug(String message, Throwable t) {
		log(Type.Debug, message, t);
	}

	@Override
	public void error(String message) {
		log(Type.Error, message);
	}

	@Override
	public void error(String message, Throwable t) {
		log(Type.Error, message, t);
	}

	@Override
	public void info(String message) {
		log(Type.Info, message);
	}

	@Override
	public void info(String message, Throwable t) {
		log(Type.Info, message, t);
	}

	@Override
	public void warn(String message) {
		log(Type.Warn, message);
	}

	@Override
	public void warn(String message, Throwable t) {
		log(Type.Warn, message, t);
	}

	@Override
	public void log(Type type, String message) {
		// Both short forms pass a null error, so no trace section is appended.
		log(type, message, null);
	}
	
	@Override
	public void echo(String message) {
		log(Type.Echo, message, null);
	}

	@Override
	public void log(Type type, String message, Throwable error) {
		StringBuilder s = new StringBuilder();
		// The header is thread name, colon, the type's string form, a comma and the current
		// timestamp; the message follows on its own line, indented by a tab, with CRLF line ends.
		s.append(Thread.currentThread().getName()).append(':').append(type).append(", ");
		s.append(new Timestamp(System.currentTimeMillis()));
		s.append("\r\n\t").append(message);
		if (error != null) {
			// The throwable is appended as text on a new line after the message.
			s.append("\r\n").append(StringUtil.toString(error));
		}
		// The whole entry goes out in one println call.
		OUT.get().println(s);
	}

	public static final Const<PrintStream> OUT = new Const<PrintStream>(getPrintStream());

	/**
	 * System.out is read through reflection; if that fails or yields null, a PrintStream over an
	 * OutputStream whose write does nothing is used, so logging continues without output.
	 */
	private static PrintStream getPrintStream() {
		PrintStream obj;
		try {
			obj = (PrintStream) System.class.getField("out").get(null);
		} catch (Exception e) {
			obj = null;
		}
		if (obj == null) {
			obj = new PrintStream(new OutputStream() {
				@Override
				public void write(int b) throws IOException {
				}
			});
		}
		return obj;
	}

}
