/*
 * JDBC result metadata for a remote result, built from a list of field maps. Each map becomes a
 * Field in list order, and a name index maps column labels to positions. Column numbers start at 1
 * as in JDBC, so column n reads fields[n-1]. Many descriptive methods are not supported and throw.
 */
package kd.bos.isc.util.connector.client;

import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RemoteResultSetMetaData implements ResultSetMetaData {
	private Field[] fields;
	private Map<String, Integer> index;

	RemoteResultSetMetaData(List<Map<String, Object>> fields) {
		this.fields = new Field[fields.size()];
		// Sized at twice the field count, which keeps the map below its resize threshold. If two
		// fields share a name, the later position wins.
		index = new HashMap<String, Integer>(fields.size() * 2);
		for (int i = 0; i < fields.size(); i++) {
			Field f = new Field(fields.get(i));
			this.fields[i] = f;
			index.put(f.getName(), i);
		}
	}

	/**
	 * Returns a 1-based column number, or -1 for an unknown label; with fields [_id, name], "name"
	 * gives 2.
	 */
	public int getColumn(String columnLabel) {
		Integer i = index.get(columnLabel);
		if (i == null) {
			return -1;
		}
		return i + 1;
	}

	@Override
	public int getColumnCount() {
		return fields.length;
	}

	@Override
	public int getColumnDisplaySize(int column) {
		return -1;
	}

	/**
	 * column is 1-based, so 0 or any value above getColumnCount throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Field getField(int column) {
		return fields[column - 1];
	}

	@Override
	public String getColumnLabel(int column) {
		return fields[column - 1].getName();
	}

	@Override
	public String getColumnName(int column) {
		return fields[column - 1].getName();
	}

	@Override
	public int getColumnType(int column) {
		return fields[column - 1].getSqlType();
	}

	@Override
	public int getPrecision(int column) {
		return fields[column - 1].getPrecision();
	}

	@Override
	public int getScale(int column) {
		return fields[column - 1].getScale();
	}

	/**
	 * Only a column named _id is reported as non-null; the nullable flag each Field carries is not
	 * consulted.
	 */
	@Override
	public int isNullable(int column) {
		return "_id".equals(this.getColumnName(column)) ? columnNoNulls : columnNullable;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public <T> T unwrap(Class<T> iface) {
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public String getCatalogName(int column) {
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public String getColumnClassName(int column) {
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public String getSchemaName(int column) {
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public String getColumnTypeName(int column) {
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public String getTableName(int column) {
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public boolean isAutoIncrement(int column) {
		return false;
	}

	/**
	 * Every column reports case-sensitive, whatever its field describes.
	 */
	@Override
	public boolean isCaseSensitive(int column) {
		return true;
	}

	@Override
	public boolean isCurrency(int column) {
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public boolean isDefinitelyWritable(int column) {
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public boolean isReadOnly(int column) {
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public boolean isSearchable(int column) {
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public boolean isSigned(int column) {
		throw new UnsupportedOperationException("TODO");
	}

	@Override
	public boolean isWritable(int column) {
		throw new UnsupportedOperationException("TODO");
	}

}
