/*
 * Reads index metadata for one table through DatabaseMetaData.getIndexInfo and groups the rows by
 * index name. The result maps each index name to an entry holding TABLE_NAME, INDEX_NAME,
 * IS_UNIQUE, TYPE and a COLUMNS list in result-set order. The context entry point requires a READ
 * or WRITE grant on the table and uses the catalog and schema cached in DbInfo. The connection
 * entry point reads the catalog and schema itself and makes no permission check.
 */
package kd.bos.isc.util.connector.server.e;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.connector.server.AbstractCommandExecutor;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.DatabaseError;
import kd.bos.isc.util.except.IscBizException;

public class GetIndexInfo extends AbstractCommandExecutor {

	private static final String ASC_OR_DESC = "ASC_OR_DESC";

	private static final String COLUMN_NAME = "COLUMN_NAME";

	@Override
	public String getCommand() {
		return "get_index_info";
	}

	@Override
	protected Map<String, Object> exec(ConnectorContext ctx, Map<String, Object> params) {
		Connection cn = ctx.getConnection();
		try {
			return get(ctx, new DbInfo(cn), params);
		} finally {
			ctx.dispose(cn);
		}
	}

	public static Map<String, Object> get(ConnectorContext ctx, DbInfo db, Map<String, Object> params) {
		String table_name = D.s(params.get("table_name"));
		// Either grant is enough. The fixed table rules of Util.isValid are not applied here.
		if (ctx.isValid(table_name, ConnectorContext.Operation.WRITE)
				|| ctx.isValid(table_name, ConnectorContext.Operation.READ)) {


			String catalog = db.getCatalog();
			String schema = db.getSchema();
			DatabaseMetaData meta = db.getMeta();

			try {
				return innerGet(catalog, schema, meta, table_name);
			} catch (SQLException e) {
				throw DatabaseError.META_QUERY_FAILURE.wrap(e);
			}

		} else {
			throw new IscBizException(ResManager.loadKDString( "无权限访问！", "GetIndexInfo_0", "bos-isc-util"));
		}
	}

	public static Map<String, Object> get(Connection cn, String table_name) {
		try {
			String catalog = cn.getCatalog();
			String schema = DbUtil.getSchema(cn);
			DatabaseMetaData meta = cn.getMetaData();

			return innerGet(catalog, schema, meta, table_name);

		} catch (SQLException e) {
			throw DatabaseError.META_QUERY_FAILURE.wrap(e);
		}
	}

	private static Map<String, Object> innerGet(String catalog, String schema,
			DatabaseMetaData meta, String table_name) throws SQLException {
		// Passing unique=false includes non-unique indexes as well. Passing approximate=false asks
		// for accurate values.
		ResultSet rs = meta.getIndexInfo(catalog, schema, table_name, false, false);

		Map<String, Object> map = new HashMap<>();
		try {

			while (rs.next()) {
				String indexName = D.s(rs.getObject("INDEX_NAME"));

				// Rows without an index name, such as JDBC table-statistic rows, are skipped.
				if (indexName == null) {
					continue;
				}

				String columnName = D.s(rs.getObject(COLUMN_NAME));
				String ascOrDesc = D.s(rs.getObject(ASC_OR_DESC));
				// IS_UNIQUE and TYPE are taken from the first row seen for an index; later rows
				// only add columns. For example, rows (IDX_A, C1) and then (IDX_A, C2) give one
				// entry whose COLUMNS are C1 then C2.
				boolean isUnique = !(D.x(rs.getObject("NON_UNIQUE")));
				String type = D.s(rs.getObject("TYPE"));

				@SuppressWarnings("unchecked")

				Map<String, Object> index = (Map<String, Object>) map.get(indexName);

				if (index != null) {
					@SuppressWarnings("unchecked")

					List<Map<String, String>> columns = (List<Map<String, String>>) index.get("COLUMNS");
					Map<String, String> column = new HashMap<>();
					column.put(COLUMN_NAME, columnName);
					column.put(ASC_OR_DESC, ascOrDesc);
					columns.add(column);
					continue;
				}

				List<Map<String, String>> columns = new ArrayList<>();
				Map<String, String> column = new HashMap<>();
				column.put(COLUMN_NAME, columnName);
				column.put(ASC_OR_DESC, ascOrDesc);
				columns.add(column);
				index = new HashMap<>();
				index.put("TABLE_NAME", table_name);
				index.put("INDEX_NAME", indexName);
				index.put("COLUMNS", columns);
				index.put("IS_UNIQUE", isUnique);
				index.put("TYPE", type);

				map.put(indexName, index);

			}
		} finally {
			// The metadata result set is closed even if reading a row throws.
			DbUtil.close(rs);
		}

		return map;
	}

}
