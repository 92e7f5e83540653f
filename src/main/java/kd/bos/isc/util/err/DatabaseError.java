/*
 * Error descriptors of the database helpers (db.DbUtil and the connector's database commands).
 * Keys run DatabaseError_0 through DatabaseError_5 in declaration order.
 */
package kd.bos.isc.util.err;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public interface DatabaseError extends ResourceBundle {

	X SQL_UPDATE_FAILURE = new X(new MultiLangEnumBridge("SQL更新失败，原因是：#{0}",
			"DatabaseError_0", "bos-isc-util"), DatabaseError.class);

	X META_QUERY_FAILURE = new X(new MultiLangEnumBridge("数据库元数据查询失败，原因是：#{0}",
			"DatabaseError_1", "bos-isc-util"), DatabaseError.class);

	X SQL_QUERY_FAILURE = new X(new MultiLangEnumBridge("SQL查询失败，原因是：#{0}",
			"DatabaseError_2", "bos-isc-util"), DatabaseError.class);

	X RESULT_SET_READ_FAILURE = new X(new MultiLangEnumBridge("结果集读取失败，原因是：#{0}",
			"DatabaseError_3", "bos-isc-util"), DatabaseError.class);

	/**
	 * #{0} is the one-based parameter index and #{1} the value's text.
	 */
	E PARAMETER_ERROR = new E(new MultiLangEnumBridge("第#{0}个SQL参数设置失败，参数值是：#{1}",
			"DatabaseError_4", "bos-isc-util"), DatabaseError.class);

	/**
	 * #{0} is the SQL text.
	 */
	E PREPARED_STATEMENT_FAILURE = new E(new MultiLangEnumBridge("SQL语句预编译失败，SQL是：#{0}",
			"DatabaseError_5", "bos-isc-util"), DatabaseError.class);
}
