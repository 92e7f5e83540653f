/*
 * Unchecked exception built on IscBizException. The cause-only constructor copies the cause's
 * message, so passing a null cause throws.
 */
package kd.bos.isc.util.except;

/**
 * 已处理的异常。
 */
public class HandledException extends IscBizException {

	private static final long serialVersionUID = 7806283605836198260L;

	public HandledException(String message) {
		super(message);
	}

	public HandledException(String message, Throwable cause) {
		super(message, cause);
	}

	public HandledException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
