/*
 * Reads the items of a list in order, then null. A null list reads as empty.
 */
package kd.bos.isc.util.io;

import java.util.Collections;
import java.util.List;

public class ListAsReader<T> implements ObjectReader<T> {

	private final List<T> list;

	private int index;

	public ListAsReader(List<T> list) {
		this.list = list == null ? Collections.<T> emptyList() : list;
	}

	@Override
	public T read() {
		if (index >= list.size()) {
			return null;
		}
		return list.get(index++);
	}

	@Override
	public int getTotalCount() {
		return list.size();
	}

	@Override
	public void close() {
	}
}
