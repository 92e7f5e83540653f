/*
 * Answers the "get_table" command with the columns and primary-key column names of one table, read
 * through JDBC DatabaseMetaData. exec borrows a connection from the context, wraps it in DbInfo
 * for catalog, schema and metadata, and always returns it through ctx.dispose. A table denied both
 * WRITE and READ gets empty lists instead of a lookup. Column and key lookups each try the name as
 * given, then upper case, then lower case, stopping at the first non-empty result.
 */
package kd.bos.isc.util.connector.server.e;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.isc.util.connector.server.AbstractCommandExecutor;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.db.Column;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.DatabaseError;

public class GetTable extends AbstractCommandExecutor {
	@Override
	public String getCommand() {
		return "get_table";
	}

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		 
		Connection cn = ctx.getConnection( );
		try {
			return getTableInfo(ctx, new DbInfo(cn), params);
		} finally {
			ctx.dispose(cn);
		}
		 
	}

	private static Map<String, Object> getTableInfo(ConnectorContext ctx, DbInfo db, Map<String, Object> params) {
		String table_name = D.s(params.get("table_name"));
		Map<String, Object> data = new HashMap<String, Object>();
		// Either operation is enough. Only a table denied both is skipped, and no metadata query
		// is then made for it.
		if (!ctx.isValid(table_name, ConnectorContext.Operation.WRITE) && !ctx.isValid(table_name, ConnectorContext.Operation.READ)) {
			data.put("fields", Collections.emptyList());
			data.put("primary_keys", Collections.emptyList());
			// Here the name goes under "label" with a "*" in front, e.g. "orders" becomes
			// "*orders", and the "name" key is absent.
			data.put("label", "*" + table_name);
		} else {
			data.put("fields", getFields(db, table_name));
			data.put("primary_keys", getPrimaryKeys(db, table_name));
			data.put("name", table_name);
		}
		return data;
	}


	public static List<String> getPrimaryKeys(DbInfo db, String table_name) {
		DatabaseMetaData meta = db.getMeta();
		String catalog = db.getCatalog();
		String schema = db.getSchema();
		return getPrimaryKeyFields(meta, table_name, catalog, schema);
	}

	public static List<String> getPrimaryKeyFields(DatabaseMetaData meta, String table_name, String catalog,
			String schema) {
		// The exact name is tried first. A table stored in another case, e.g. "orders" kept as
		// ORDERS, returns nothing here and is found by the upper-case retry. A table with no
		// primary key costs three queries and yields an empty list.
		List<String> pks = innerGetPrimaryKeys(meta, table_name, catalog, schema);
		if (pks.size() > 0)
			return pks;
		else {
			pks = innerGetPrimaryKeys(meta, (table_name.toUpperCase()), catalog, schema);
			if (pks.size() > 0)
				return pks;
			else { 
				return innerGetPrimaryKeys(meta, (table_name.toLowerCase()), catalog, schema);
			}
		}
	}

	private static List<String> innerGetPrimaryKeys(DatabaseMetaData meta, String table_name, String catalog,
			String schema) {
		ResultSet rs = null;
		try {
			// getPrimaryKeys takes a literal table name rather than a pattern, so unlike the
			// column lookup no row filter is needed.
			rs = meta.getPrimaryKeys(catalog, schema, table_name);
			return toPrimaryKeyList(rs);
		} catch (SQLException e) {
			throw DatabaseError.META_QUERY_FAILURE.wrap(e);
		} finally {
			DbUtil.close(rs);
		}
	}

	public static List<Map<String, Object>> getFields(DbInfo db, String table_name) {
		String catalog = db.getCatalog();
		String schema = db.getSchema();
		DatabaseMetaData meta = db.getMeta();
		return getTableFields(meta, table_name, catalog, schema);
	}

	public static List<Map<String, Object>> getTableFields(DatabaseMetaData meta, String table_name, String catalog,
			String schema) {
		// This uses the same exact, upper and lower retry as the key lookup. No matching columns
		// ends as an empty list, which GetTableInfo treats as a missing table.
		List<Map<String, Object>> fields = innerGetTableFields(meta, table_name, catalog, schema);
		if (fields.size() == 0)
			fields = innerGetTableFields(meta, (table_name.toUpperCase()), catalog, schema);
		if (fields.size() == 0)
			fields = innerGetTableFields(meta, (table_name.toLowerCase()), catalog, schema);
		return fields;
	}

	private static List<Map<String, Object>> innerGetTableFields(DatabaseMetaData meta, String table_name,
			String catalog, String schema) {
		ResultSet rs = null;
		try {
			rs = meta.getColumns(
				catalog, 
				schema, 
				table_name, 
				"%");
			return toFieldsList(rs, meta, table_name.toUpperCase());
		} catch (SQLException e) {
			throw DatabaseError.META_QUERY_FAILURE.wrap(e);
		} finally {
			DbUtil.close(rs);
		}
	}

	private static final String COLUMN_NAME = "COLUMN_NAME";
	private static List<Map<String, Object>> toFieldsList(ResultSet rs, DatabaseMetaData meta, String tableName) throws SQLException {
		ArrayList<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
		while (rs.next()) {
			 // This drops rows whose TABLE_NAME differs from the requested one ignoring case, e.g.
			 // table "AXB" matched by a request for "A_B" through the wildcard.
			 if (tableName.equalsIgnoreCase(rs.getString("TABLE_NAME"))){
				 Map<String, Object> item = new HashMap<>();
				 item.put(COLUMN_NAME, rs.getObject(COLUMN_NAME));
				 item.put("IS_NULLABLE"  , rs.getObject("IS_NULLABLE" ));
				 Object type=rs.getObject("DATA_TYPE" );
				 // The JDBC type code goes with the metadata to Column.handleSqlType, and its
				 // result, not the raw code, is stored.
				 item.put("DATA_TYPE"    , Column.handleSqlType(meta,D.i(type)));
				 item.put("COLUMN_SIZE"  , rs.getObject("COLUMN_SIZE" ));
				 item.put("DECIMAL_DIGITS"  , rs.getObject("DECIMAL_DIGITS" ));
				 item.put("TYPE_NAME"  , rs.getObject("TYPE_NAME" ));

				 fields.add(item);
			 }
		}
		return fields;
	}

	private static List<String> toPrimaryKeyList(ResultSet rs) throws SQLException {
		ArrayList<String> fields = new ArrayList<String>();
		while (rs.next()) {
			fields.add(rs.getString(COLUMN_NAME));
		}
		return fields;
	}
}
