/*
 * Runs a single write statement and returns the affected-row count from executeUpdate. When params
 * "values" is present, the statement is prepared and bound with those values and "types";
 * otherwise it goes to a plain Statement. An SQLException is rethrown as SQL_UPDATE_FAILURE. No
 * autocommit or transaction handling is done here.
 */
package kd.bos.isc.util.connector.server.e;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import kd.bos.isc.util.connector.server.AbstractSqlCommandExecutor;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.err.DatabaseError;

public class ExecuteUpdate extends AbstractSqlCommandExecutor {

	@Override
	public String getCommand() {
		return "execute_update";
	}

	@Override
	protected ConnectorContext.Operation getOperation() {
		return ConnectorContext.Operation.WRITE;
	}

	@Override
	protected Object exec(ConnectorContext ctx, Connection cn, String sql, Map<String, Object> params) {
		try {
			@SuppressWarnings("unchecked")

			List<Object> values = (List<Object>) params.get("values");

			if (values != null) {
				return execute(cn, sql, values, (List<Integer>) params.get("types"));
			}

			return execute(cn, sql);
		} catch (SQLException e) {
			throw DatabaseError.SQL_UPDATE_FAILURE.wrap(e);
		}
	}

	private static int execute(Connection cn, String sql) throws SQLException {
		Statement smt = cn.createStatement();
		try {
			return smt.executeUpdate(sql);
		} finally {
			// The statement is closed in finally, whether the update succeeds or throws.
			DbUtil.close(smt);
		}
	}

	private static int execute(Connection cn, String sql, List<Object> values, List<Integer> types) throws SQLException {
		PreparedStatement ps = cn.prepareStatement(sql);
		try {
			DbUtil.ensureParameters(values, types);
			DbUtil.setParameters(ps, values, types);

			return ps.executeUpdate();
		} finally {
			DbUtil.close(ps);
		}
	}

}
