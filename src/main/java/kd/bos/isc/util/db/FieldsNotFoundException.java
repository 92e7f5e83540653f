/*
 * Unchecked exception that carries only a message, passed straight to RuntimeException.
 */
package kd.bos.isc.util.db;

/** 处理需要查询字段不存在触发的异常。 */
public class FieldsNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -7680245786849569202L;

	public FieldsNotFoundException(String message) {
		super(message);
	}

}
