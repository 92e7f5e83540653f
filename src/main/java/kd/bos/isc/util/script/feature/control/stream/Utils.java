/*
 * Helpers shared by the stream features. createSchema names tuple fields, and isIterable and
 * createIterator recognise the same four source kinds. createIterator adapts each kind to an
 * Iterator; an ObjectReader is read one value ahead, so a null read marks the end.
 */
package kd.bos.isc.util.script.feature.control.stream;

import java.util.Iterator;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.io.ObjectReader;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.data.Schema;

public class Utils {
	/**
	 * Names each field after its Identifier, or otherwise after its position, so expressions (a,
	 * x+1) give fields "a" and "1".
	 */
	public static Schema createSchema(Object[] expr) {
		String[] fields = new String[expr.length];
		for (int i = 0; i < expr.length; i++) {
			Object e = expr[i];
			if ((e instanceof Identifier))
				fields[i] = ((Identifier) e).name();
			else {
				fields[i] = String.valueOf(i);
			}
		}
		return new Schema(fields);
	}

	public static boolean isIterable(Object e) {
		return (e instanceof Iterable) || (e instanceof java.util.Iterator) || (e instanceof Object[])
				|| (e instanceof ObjectReader);
	}

	public static Iterator<?> createIterator(Object e) {
		if ((e instanceof Iterable))
			return ((Iterable<?>) e).iterator();
		if ((e instanceof Iterator))
			return (Iterator<?>) e;
		if ((e instanceof Object[]))
			return createArrayIterator(e);
		if ((e instanceof ObjectReader))
			return createReaderIterator((ObjectReader<?>) e);
		throw new IllegalArgumentException(e.getClass().getName());
	}

	/**
	 * On a read failure the reader is closed and the original error rethrown through D.e. If close
	 * fails as well, the close error is thrown instead.
	 */
	private static Object readOrCloseOnError(final ObjectReader<?> e) {
		try {
			return e.read();
		} catch (Exception err) {
			try {
				e.close();
			} catch (Exception e1) {
				throw D.e(e1);
			}
			throw D.e(err);
		}
	}

	private static Iterator<?> createReaderIterator(final ObjectReader<?> e) {
		// Reads the first value eagerly, so hasNext can simply test for null. A reader whose first
		// read returns null therefore yields nothing.
		final Object first = readOrCloseOnError(e);
		return new Iterator<Object>() {
			private Object value = first;

			public boolean hasNext() {
				return this.value != null;
			}

			public Object next() {
				Object value = this.value;
				// Fetches the next value before returning the current one, keeping the look-ahead
				// one step in front.
				this.value = readOrCloseOnError(e);
				return value;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Walks the array in place by index without copying it.
	 */
	private static Iterator<Object> createArrayIterator(final Object values) {
		return new Iterator<Object>() {
			private Object[] array = (Object[]) values;
			private int index = 0;

			public boolean hasNext() {
				return this.index < this.array.length;
			}

			public Object next() {
				return this.array[(this.index++)];
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}
}
