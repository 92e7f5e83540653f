/*
 * Keeps the data that a client sends in pieces (save_partial_content) in the connector's own
 * database, reached through the context's connection: one main record per task, marked
 * temporary, and one row per chunk keyed by task and index. Sending a piece again replaces it.
 * The tables are created by schema.sql beside EventBindingUtil.
 */
package kd.bos.isc.util.connector.server;

import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import kd.bos.isc.util.db.DbUtil;

public class SerializableResultManager {

	private static final String T_ISC_SERIAL_RESULT = "T_ISC_SERIAL_RESULT";

	private static final String T_ISC_SERIAL_RESULT_CHUNK = "T_ISC_SERIAL_RESULT_CHUNK";

	/**
	 * Starts the task's temporary main record, replacing one left by an earlier start.
	 */
	public static void saveTmpMainRecord(ConnectorContext ctx, String taskId) {
		Connection cn = ctx.getConnection();
		try {
			DbUtil.executeUpdate(cn, "DELETE FROM " + T_ISC_SERIAL_RESULT + " WHERE fid=?", Arrays.asList(taskId),
					Arrays.asList(Types.VARCHAR));
			List<Object> values = Arrays.asList(taskId, "1", new Timestamp(System.currentTimeMillis()));
			List<Integer> types = Arrays.asList(Types.VARCHAR, Types.CHAR, Types.TIMESTAMP);
			DbUtil.executeUpdate(cn, "INSERT INTO " + T_ISC_SERIAL_RESULT + "(fid,ftmp,fcreate_time) VALUES (?,?,?)", values,
					types);
		} finally {
			ctx.dispose(cn);
		}
	}

	/**
	 * Stores one chunk of the task under its index; tmp marks a chunk of a temporary record.
	 */
	public static void saveChunk(ConnectorContext ctx, String taskId, int index, byte[] chunk, boolean tmp) {
		Connection cn = ctx.getConnection();
		try {
			DbUtil.executeUpdate(cn, "DELETE FROM " + T_ISC_SERIAL_RESULT_CHUNK + " WHERE fid=? AND findex=?",
					Arrays.asList(taskId, index), Arrays.asList(Types.VARCHAR, Types.INTEGER));
			List<Object> values = Arrays.asList(taskId, index, chunk, tmp ? "1" : "0");
			List<Integer> types = Arrays.asList(Types.VARCHAR, Types.INTEGER, Types.BLOB, Types.CHAR);
			DbUtil.executeUpdate(cn, "INSERT INTO " + T_ISC_SERIAL_RESULT_CHUNK + "(fid,findex,fdata,ftmp) VALUES (?,?,?,?)",
					values, types);
		} finally {
			ctx.dispose(cn);
		}
	}
}
