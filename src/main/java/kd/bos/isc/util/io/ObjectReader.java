/*
 * Reads objects one at a time: read returns null at the end. No method throws a checked exception.
 */
package kd.bos.isc.util.io;

public interface ObjectReader<T> {

	/**
	 * The next object, or null when there are no more.
	 */
	T read();

	/**
	 * The number of objects in all, or -1 if it is not known.
	 */
	int getTotalCount();

	void close();
}
