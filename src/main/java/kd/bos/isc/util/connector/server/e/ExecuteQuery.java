/*
 * Runs a read query and streams its results to Returns in chunks. The SQL arrives encrypted in
 * params "sql", is decrypted with the context key, and must pass a READ permission check on its
 * table. Each chunk carries the column metadata and a list of rows keyed by column label, and
 * every chunk but the last is sent with hasMore true. The connection comes from the context and is
 * always handed back through ctx.dispose.
 */
package kd.bos.isc.util.connector.server.e;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.isc.util.connector.server.CommandExecutor;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.connector.server.Returns;
import kd.bos.isc.util.connector.server.Util;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.DatabaseError;
import kd.bos.isc.util.misc.Cipher;

public class ExecuteQuery implements CommandExecutor {

	/**
	 * Set from the environment variable DB_PROXY_BATCH_BYTES, defaulting to 1,024,000 and falling
	 * back to that when the value does not parse. It is never below 128,000, so "50000" yields
	 * 128,000.
	 */
	private static final int BATCH_BYTES;

	static {
		int batchSize = 1024_000;
		try {
			String s = System.getenv("DB_PROXY_BATCH_BYTES");
			if (s != null && s.length() > 0) {
				batchSize = Integer.parseInt(s);
			}
		} catch (Throwable e) {
			batchSize = 1024_000;
		}
		BATCH_BYTES = Math.max(batchSize, 128_000);
	}

	@Override
	public String getCommand() {
		return "execute_query";
	}

	@Override
	public void exec(ConnectorContext ctx, Map<String, Object> params, Returns returns) {
		String text = D.s(params.get("sql"));
		String key = ctx.getKey();
		String sql = Cipher.decrypt(text, key);

		Util.checkPermission(ctx, sql, params, ConnectorContext.Operation.READ);

		Connection cn = ctx.getConnection();
		try {
			execute(cn, sql, params, returns);
		} catch (SQLException e) {
			throw DatabaseError.SQL_QUERY_FAILURE.wrap(e);
		} finally {
			ctx.dispose(cn);
		}
	}

	private void execute(Connection cn, String sql, Map<String, Object> params, Returns returns)
			throws SQLException {

		@SuppressWarnings("unchecked")

		List<Object> values = (List<Object>) params.get("values");

		// Whether "values" is present selects the prepared-statement path; "types" is read only in
		// that case.
		if (values != null) {
			execute(cn, sql, returns, values, (List<Integer>) params.get("types"));
		} else {
			execute(cn, sql, returns);
		}
	}

	private static void execute(Connection cn, String sql, Returns returns) throws SQLException {
		Statement smt = cn.createStatement();
		ResultSet rs = null;
		try {
			rs = smt.executeQuery(sql);
			output(rs, returns);
		} finally {
			DbUtil.close(smt, rs);
		}
	}

	private static List<Object> getMeta(ResultSetMetaData meta) throws SQLException {
		ArrayList<Object> fields = new ArrayList<>();
		int j = meta.getColumnCount();
		for (int i = 1; i <= j; i++) {
			Map<String, Object> field = new HashMap<>();
			field.put("name", getColumnLabel(meta, i));

			field.put("sql_type", meta.getColumnType(i));
			field.put("precision", meta.getPrecision(i));
			field.put("scale", meta.getScale(i));
			// The field is true for columnNullable and also for columnNullableUnknown; only
			// columnNoNulls yields false.
			field.put("nullable", meta.isNullable(i) != ResultSetMetaData.columnNoNulls);

			fields.add(field);
		}
		return fields;
	}

	/**
	 * A null or empty label becomes the 1-based column index, for example "3". Rows use the same
	 * labels as keys, so a row keeps only the last of any columns that share a label.
	 */
	private static String getColumnLabel(ResultSetMetaData meta, int i) throws SQLException {
		String label = meta.getColumnLabel(i);
		if (label == null || label.length() == 0) {
			return String.valueOf(i);
		}
		return label;
	}

	private static void execute(Connection cn, String sql, Returns returns, List<Object> values,
			List<Integer> types) throws SQLException {
		PreparedStatement ps = cn.prepareStatement(sql);
		ResultSet rs = null;
		try {
			DbUtil.ensureParameters(values, types);
			DbUtil.setParameters(ps, values, types);

			// A fetch size of 100 is set only on the prepared-statement path.
			ps.setFetchSize(100);

			rs = ps.executeQuery();

			output(rs, returns);
		} finally {
			DbUtil.close(ps);
		}
	}

	private static void output(ResultSet rs, Returns returns) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();

		List<Object> fields = getMeta(meta);

		ArrayList<Map<String, Object>> rows = new ArrayList<>();

		int bytes = 0;
		long start_time = System.currentTimeMillis();

		while (rs.next()) {

			long diff = System.currentTimeMillis() - start_time;

			// The flush check runs before the current row is read, so that row starts the new
			// chunk. A chunk can therefore pass BATCH_BYTES by one row. The 5-second limit is
			// tested only when a row arrives. With a 128,000 limit and rows of about 1,000 bytes,
			// a chunk is flushed every 128 rows.
			if (diff > 5000L || bytes >= BATCH_BYTES) {

				outputResults(returns, fields, rows, true);

				bytes = 0;
				rows = new ArrayList<>();

				start_time = System.currentTimeMillis();
			}

			bytes += readRow(rs, meta, rows);

		}

		// This call is always made, so an empty result still returns its fields with no rows and
		// hasMore false.
		outputResults(returns, fields, rows, false);
	}

	private static int readRow(ResultSet rs, ResultSetMetaData meta, List<Map<String, Object>> rows)
			throws SQLException {

		Map<String, Object> row = new HashMap<>(meta.getColumnCount());

		// Each row is counted as 4 bytes plus DbUtil.calcBytes for each label-value pair.
		int bytes = 4;

		int columnCount = meta.getColumnCount();
		for (int i = 1; i <= columnCount; i++) {
			Object value = DbUtil.read(rs, i);
			String name = getColumnLabel(meta, i);
			row.put(name, value);

			bytes += DbUtil.calcBytes(name, value);
		}

		rows.add(row);

		return bytes;
	}

	private static void outputResults(Returns returns, List<Object> fields,
			List<Map<String, Object>> rows, boolean hasMore) {

		Map<String, Object> result = new HashMap<>();
		result.put("fields", fields);
		result.put("rows", rows);

		returns.setResult(result, hasMore);
	}

}
