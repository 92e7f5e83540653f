/*
 * Column layout of one database table, built from the column maps that GetTable reads out of
 * DatabaseMetaData.getColumns. Each map becomes a Column quoted with the given character, and the
 * columns named in the primary-key list are marked, the names compared without case because the
 * list keeps the dictionary's case while Column lower-cases its name.
 */
package kd.bos.isc.util.db;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Table extends GeneralSchema {

	public Table(String name, char quote, List<Map<String, Object>> fields, List<String> pks) {
		super(toColumns(quote, fields, pks), pks.size() == 1 ? pks.get(0).toLowerCase() : null, name);
	}

	private static List<Column> toColumns(char quote, List<Map<String, Object>> fields, List<String> pks) {
		List<Column> columns = new ArrayList<Column>(fields.size());
		for (int i = 0; i < fields.size(); i++) {
			Column column = new Column(fields.get(i), i, quote);
			for (String pk : pks) {
				if (pk.equalsIgnoreCase(column.getName())) {
					column.setPrimaryKey();
				}
			}
			columns.add(column);
		}
		return columns;
	}

	/**
	 * 取元数据查询（getTables/getColumns/getPrimaryKeys/getIndexInfo）所用的schema。
	 * The connection's current schema (JDBC4); a driver without one gives null, which matches
	 * every schema.
	 */
	public static String getSchema(DatabaseMetaData meta) throws SQLException {
		return DbUtil.getSchema(meta.getConnection());
	}
}
