/*
 * Unchecked exception for connection failures. The cause-only constructor reads
 * cause.getMessage(), so it needs a non-null cause.
 */
package kd.bos.isc.util.except;

/**
 * 连接异常。
 */
public class ConnectionException extends RuntimeException {

	private static final long serialVersionUID = 2752259504941057674L;

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ConnectionException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
