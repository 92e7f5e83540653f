/*
 * Writes objects one at a time. No method throws a checked exception.
 */
package kd.bos.isc.util.io;

public interface ObjectWriter<T> {

	void close();
}
