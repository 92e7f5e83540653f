/*
 * Cancellation signal that stores the cancelling user's name as its message. The package-private
 * getUserName returns that message.
 */
package kd.bos.isc.util.except;

/**
 * 任务被取消，异常信息为取消任务的用户名。
 */
public final class TaskCancelException extends UneatableException {
	private static final long serialVersionUID = 1L;

	public TaskCancelException(String username) {
		super(username);
	}

	String getUserName() {
		return getMessage();
	}

}
