/*
 * Holds one value that never changes after construction; an instance made without a value is
 * empty.
 */
package kd.bos.isc.util.script.misc;

public class Const<T> {

	private final T value;

	public Const() {
		this(null);
	}

	public Const(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}

	public boolean isEmtpy() {
		return value == null;
	}
}
