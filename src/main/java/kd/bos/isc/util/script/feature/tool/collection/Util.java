/*
 * Collection helpers for the operators: one iteration path over iterables, maps (their entries)
 * and arrays, primitive arrays included.
 */
package kd.bos.isc.util.script.feature.tool.collection;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class Util {

	private Util() {
	}

	/**
	 * v is an Iterable, a Map or an array, as Contains checks before it calls.
	 */
	public static Iterator<?> getIterator(Object v) {
		if (v instanceof Iterable) {
			return ((Iterable<?>) v).iterator();
		}
		if (v instanceof Map) {
			return ((Map<?, ?>) v).entrySet().iterator();
		}
		return new ArrayIterator(v);
	}

	/**
	 * Reads any array through reflect.Array, so int[] or byte[] elements come back boxed.
	 */
	private static final class ArrayIterator implements Iterator<Object> {
		private final Object array;
		private final int length;
		private int index;

		private ArrayIterator(Object array) {
			this.array = array;
			this.length = Array.getLength(array);
		}

		@Override
		public boolean hasNext() {
			return index < length;
		}

		@Override
		public Object next() {
			if (index >= length) {
				throw new NoSuchElementException();
			}
			return Array.get(array, index++);
		}
	}
}
