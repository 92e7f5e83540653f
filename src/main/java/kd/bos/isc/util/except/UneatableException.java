/*
 * Subclass of HandledException that adds no state. Its constructors delegate directly to the
 * parent, and TaskCancelException extends it.
 */
package kd.bos.isc.util.except;

/**
 * 不可被吞掉的异常。
 */
public class UneatableException extends HandledException {

	private static final long serialVersionUID = 1L;

	public UneatableException(String message) {
		super(message);
	}

	public UneatableException(String message, Throwable cause) {
		super(message, cause);
	}

	public UneatableException(Throwable cause) {
		super(cause);
	}
}
