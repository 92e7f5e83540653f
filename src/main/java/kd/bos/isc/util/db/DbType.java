/*
 * Dialect hook that renders a column's type name and qualifies table and column names.
 */
package kd.bos.isc.util.db;

public abstract interface DbType {
	public abstract String getDataType(Column column);

	public abstract String qualifyTableName(String tableName);

	public abstract String qualifyColumnName(String columnName);
}
