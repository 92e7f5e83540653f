/*
 * Runs one parameterised write statement as a JDBC batch, adding one parameter set per entry of
 * params "batches", each a map holding "values" and "types". The result is the int[] of per-set
 * counts from executeBatch. When the context supports transactions, the whole batch runs with
 * autocommit off. It is committed on success and rolled back on any Throwable, and autocommit is
 * switched back on afterwards. Failures surface as SQL_UPDATE_FAILURE.
 */
package kd.bos.isc.util.connector.server.e;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import kd.bos.isc.util.connector.server.AbstractSqlCommandExecutor;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.err.DatabaseError;

public class ExecuteBatch extends AbstractSqlCommandExecutor {

	@Override
	public String getCommand() {
		return "execute_batch";
	}

	@Override
	protected ConnectorContext.Operation getOperation() {
		return ConnectorContext.Operation.WRITE;
	}

	@Override
	protected Object exec(ConnectorContext ctx, Connection cn, String sql,
			Map<String, Object> params) {

		try {

			if (!ctx.supportsTransaction()) {
				return execute(cn, sql, params);
			}

			return executeWithTransaction(cn, sql, params);

		} catch (Exception e) {

			throw DatabaseError.SQL_UPDATE_FAILURE.wrap(e);

		}
	}

	private Object executeWithTransaction(Connection cn, String sql, Map<String, Object> params)
			throws SQLException {
		cn.setAutoCommit(false);
		try {
			int[] affected = execute(cn, sql, params);
			cn.commit();
			return affected;
		} catch (Throwable e) {
			cn.rollback();
			throw DatabaseError.SQL_UPDATE_FAILURE.wrap(e);
		} finally {
			// Autocommit is restored in finally, so the connection returns to the context in
			// autocommit mode whether the batch committed or rolled back.
			cn.setAutoCommit(true);
		}
	}

	private static int[] execute(Connection cn, String sql, Map<String, Object> params)
			throws SQLException {
		PreparedStatement ps = cn.prepareStatement(sql);
		try {
			prepareBatches(params, ps);

			return ps.executeBatch();
		} finally {

			// The statement is closed even when binding a parameter set throws.
			DbUtil.close(ps);

		}
	}

	private static void prepareBatches(Map<String, Object> params, PreparedStatement ps)
			throws SQLException {
		@SuppressWarnings("unchecked")

		List<Map<String, Object>> batches = (List<Map<String, Object>>) params.get("batches");

		// "batches" must be present, because a null list throws NullPointerException, which exec
		// wraps. An empty list adds nothing before executeBatch runs.
		for (Map<String, Object> batch : batches) {
			addBatch(ps, batch);
		}

	}

	@SuppressWarnings("unchecked")

	private static void addBatch(PreparedStatement ps, Map<String, Object> batch)
			throws SQLException {
		List<Object> values = (List<Object>) batch.get("values");
		List<Integer> types = (List<Integer>) batch.get("types");

		// Values and types are paired by position; DbUtil.ensureParameters is called on them
		// before they are bound to the statement.
		DbUtil.ensureParameters(values, types);
		DbUtil.setParameters(ps, values, types);

		ps.addBatch();
	}

}
