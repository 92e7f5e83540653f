/*
 * Log output at the levels of Type; LoggerFactory hands out the instances.
 */
package kd.bos.isc.util.script.misc.log;

public interface Logger {

	void debug(String message);

	void debug(String message, Throwable t);

	void info(String message);

	void info(String message, Throwable t);

	void warn(String message);

	void warn(String message, Throwable t);

	void error(String message);

	void error(String message, Throwable t);

	/**
	 * Output a script asked for, logged as Type.Echo.
	 */
	void echo(String message);

	void log(Type type, String message);

	void log(Type type, String message, Throwable error);

	public enum Type {
		Debug, Info, Warn, Error, Echo
	}
}
