/*
 * Callback contract for reporting an error message with its throwable.
 */
package kd.bos.isc.util.misc;

public interface Logger {
	void error(String msg, Throwable e);
}
