/*
 * Holds one shared value, such as a replaceable default (DebugCoordinator.REF, LoggerFactory.REF);
 * an instance made without a value is empty.
 */
package kd.bos.isc.util.script.misc;

public class Const<T> {

	private volatile T value;

	public Const() {
		this(null);
	}

	public Const(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}

	public boolean isEmtpy() {
		return value == null;
	}
}
