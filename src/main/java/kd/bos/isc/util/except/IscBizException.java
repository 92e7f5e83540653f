/*
 * Base unchecked business exception. Messages and data go through StringUtil.trim with a limit of
 * 8000, and the optional code is set only by the three-argument constructor.
 */
package kd.bos.isc.util.except;

import kd.bos.isc.util.misc.StringUtil;

public class IscBizException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String code;
	private String data;

	public IscBizException() {
		super();
	}

	public IscBizException(String message) {
		super(StringUtil.trim(message, 8000));
	}

	public IscBizException(String code, String message, Throwable cause) {
		super(StringUtil.trim(message, 8000), cause);
		this.code = code;
	}

	public IscBizException(String message, Throwable cause) {
		super(StringUtil.trim(message, 8000), cause);
	}

	/**
	 * Unlike the other constructors, the message is not passed through trim here.
	 */
	public IscBizException(Throwable cause) {
		super(cause);
	}

	/**
	 * Data can be set once: after it holds a non-null value, later calls throw
	 * UnsupportedOperationException.
	 */
	public void setData(String data) {
		if (this.data == null) {
			this.data = StringUtil.trim(data, 8000);
		} else {
			throw new UnsupportedOperationException("DATA IS NOT NULL.");
		}
	}

	public String getData() {
		return data;
	}

	public String getCode() {
		return code;
	}
}
