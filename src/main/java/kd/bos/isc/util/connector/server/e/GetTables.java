/*
 * Answers "get_tables" with the names of all tables and views in the connection's catalog and
 * schema that the context allows to be read or written. get opens the connection and always
 * disposes it; it is public and needs no parameter map. A single metadata query with the "%" name
 * pattern feeds toList, which filters by access.
 */
package kd.bos.isc.util.connector.server.e;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.isc.util.connector.server.AbstractCommandExecutor;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.err.DatabaseError;

public class GetTables extends AbstractCommandExecutor {

	@Override
	public String getCommand() {
		return "get_tables";
	}

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		 
		return get(ctx);
	}

	public static List<String> get(ConnectorContext ctx) {
		Connection cn = ctx.getConnection( );
		try {
			return getTableList(ctx, cn);
		} finally {
			ctx.dispose(cn);
		}
	}

	private static List<String> getTableList(ConnectorContext ctx, Connection cn) {
		DbInfo db = new DbInfo(cn);
		String[] types = { "TABLE", "VIEW" };
		ResultSet rs = null;
		try {
			rs = db.getMeta().getTables(db.getCatalog(), db.getSchema(), "%", types);
			return toList(rs, ctx);
		} catch (SQLException e) {
			throw DatabaseError.META_QUERY_FAILURE.wrap(e);
		} finally {
			DbUtil.close(rs);
		}
	}

	private static List<String> toList(ResultSet rs, ConnectorContext ctx) throws SQLException {
		ArrayList<String> tables = new ArrayList<String>();
		while (rs.next()) {
			String table_name = rs.getString("TABLE_NAME");
			// A name is kept if either check passes. If none passes, the result is an empty list.
			if (ctx.isValid(table_name, ConnectorContext.Operation.WRITE) || ctx.isValid(table_name, ConnectorContext.Operation.READ)) {
				tables.add(table_name);
			}
		}
		return tables;
	}
}
