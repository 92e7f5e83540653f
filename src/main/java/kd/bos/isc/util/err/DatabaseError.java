/*
 * Error descriptors of the database helpers (db.DbUtil and the connector's database commands).
 * Keys run DatabaseError_0 through DatabaseError_5 in declaration order.
 */
package kd.bos.isc.util.err;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public interface DatabaseError extends ResourceBundle {

	X SQL_UPDATE_FAILURE = new X(new MultiLangEnumBridge("SQL update failed, reason: #{0}",
			"DatabaseError_0", "bos-isc-util"), DatabaseError.class);

	X META_QUERY_FAILURE = new X(new MultiLangEnumBridge("Database metadata query failed, reason: #{0}",
			"DatabaseError_1", "bos-isc-util"), DatabaseError.class);

	X SQL_QUERY_FAILURE = new X(new MultiLangEnumBridge("SQL query failed, reason: #{0}",
			"DatabaseError_2", "bos-isc-util"), DatabaseError.class);

	X RESULT_SET_READ_FAILURE = new X(new MultiLangEnumBridge("Reading the result set failed, reason: #{0}",
			"DatabaseError_3", "bos-isc-util"), DatabaseError.class);

	/**
	 * #{0} is the one-based parameter index and #{1} the value's text.
	 */
	E PARAMETER_ERROR = new E(new MultiLangEnumBridge("SQL parameter #{0} could not be set, value: #{1}",
			"DatabaseError_4", "bos-isc-util"), DatabaseError.class);

	/**
	 * #{0} is the SQL text.
	 */
	E PREPARED_STATEMENT_FAILURE = new E(new MultiLangEnumBridge("SQL statement could not be prepared: #{0}",
			"DatabaseError_5", "bos-isc-util"), DatabaseError.class);
}
