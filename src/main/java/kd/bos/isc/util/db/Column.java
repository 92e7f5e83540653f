/*
 * Describes one database column, built from one of three sources: a query's ResultSetMetaData, one
 * row of a DatabaseMetaData column listing, or a map with the same keys. Each constructor records
 * a lowercase name for lookups and a quoted binding for SQL text. It also keeps the reported type
 * in orginalSqlType, a normalized sqlType, and a DataType chosen through DataTypeUtil. Values pass
 * through that DataType in toSqlParam: narrow first, then forSave. The primary-key flag starts
 * false and is set afterwards through setPrimaryKey.
 */
package kd.bos.isc.util.db;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.DataType;
import kd.bos.isc.util.dt.i.StringType;
import kd.bos.isc.util.except.IscBizException;

public class Column {
	private int index;
	private int sqlType;
	private int orginalSqlType;
	private String binding;
	private DataType dataType;
	private String name;
	private boolean pk = false;
	private boolean nullable;
	private int precision;
	private int scale;
	private String realName;

	/**
	 * index is zero-based, while JDBC metadata is one-based, hence the +1. The binding always uses
	 * double quotes here, whatever the dialect.
	 */
	Column(ResultSetMetaData meta, int index) {
		try {
			int column = index + 1;
			String name = getColumnName(meta, column);
			this.binding = ("\"" + name + "\"");

			this.name = name.toLowerCase();
			this.orginalSqlType = (sqlType = meta.getColumnType(column));
			// Types.OTHER (1111) is handled as VARCHAR (12), so the column gets a StringType of
			// its precision; orginalSqlType still holds 1111.
			if (sqlType == Types.OTHER)
				sqlType = Types.VARCHAR;

			this.index = index;
			precision = meta.getPrecision(column);
			scale = meta.getScale(column);

			this.dataType = DataTypeUtil.getDataType(sqlType, precision, scale);
			// Only columnNoNulls (0) counts as not nullable, so an unknown nullability is treated
			// as nullable.
			nullable = meta.isNullable(column) != 0;
		} catch (SQLException e) {
			// The checked SQLException is wrapped so the constructor throws only unchecked
			// exceptions.
			throw new IscBizException(e);
		}
	}

	/**
	 * Prefers the label (alias) over the table column name. A null label gets a positional name,
	 * e.g. column 3 becomes "_xc_3". A label that starts with a quote has every quote character
	 * removed.
	 */
	private String getColumnName(ResultSetMetaData meta, int column) throws SQLException {
		String name = meta.getColumnLabel(column);
		if (name == null)
			name = "_xc_" + column;
		else if (name.charAt(0) == '"')
			name = name.replace("\"", "");
		return name;
	}

	/**
	 * Reads the current row of a column-listing result set, so the caller must have positioned the
	 * cursor. The interned strings are shared between columns with equal names.
	 */
	Column(ResultSet rs, int index, char quot, DatabaseMetaData meta) throws SQLException {
		String name = D.s(rs.getObject("COLUMN_NAME"));
		this.binding = ((quot + name + quot).intern());
		this.name = (name.toLowerCase().intern());
		this.index = index;

		nullable = D.x(rs.getObject("IS_NULLABLE"));
		precision = D.i(rs.getObject("COLUMN_SIZE"));
		scale = D.i((rs.getObject("DECIMAL_DIGITS")));
		orginalSqlType = (sqlType = D.i(rs.getObject("DATA_TYPE")));

		// Only this constructor applies the driver-specific date adjustment; the map constructor
		// does not.
		sqlType = handleSqlType(meta, sqlType);

		init(D.s(rs.getObject("TYPE_NAME")));
	}

	/**
	 * DATE (91) becomes TIMESTAMP (93) only when the metadata object's class name starts with the
	 * listed driver package, so such columns get DATE_TIME_TYPE. Every other code is returned
	 * unchanged.
	 */
	public static int handleSqlType(DatabaseMetaData meta, int sqlType) {
		if ((sqlType == Types.DATE) && (meta.getClass().getName().startsWith("com.huawei.gauss.jdbc"))) {
			sqlType = Types.TIMESTAMP;
		}
		return sqlType;
	}

	public Column(Map<String, Object> item, int index, char quot) {
		String name = D.s(item.get("COLUMN_NAME"));
		this.binding = ((quot + name + quot).intern());
		this.name = (name.toLowerCase().intern());
		this.index = index;

		this.nullable = D.x(item.get("IS_NULLABLE"));
		this.orginalSqlType = (sqlType = D.i(item.get("DATA_TYPE")));
		this.precision = D.i(item.get("COLUMN_SIZE"));
		this.scale = D.i(item.get("DECIMAL_DIGITS"));

		init(D.s(item.get("TYPE_NAME")));
	}

	/**
	 * Resolves OTHER types by type name. sqlType is the type reported at runtime, and dbType picks
	 * the DataType. For example, NVARCHAR2 gives sqlType 12 with StringType(precision, true) from
	 * -9. An unrecognized OTHER name throws UnsupportedOperationException.
	 */
	private void init(String type_name) {
		int dbType = sqlType;
		if (sqlType == Types.OTHER) {
			if ("NCLOB".equalsIgnoreCase(type_name)) {
				sqlType = Types.CLOB;
				dbType = Types.NCLOB;
			} else if ("NVARCHAR2".equalsIgnoreCase(type_name)) {
				sqlType = Types.VARCHAR;
				dbType = Types.NVARCHAR;
			} else if ("ROWID".equalsIgnoreCase(type_name)) {
				sqlType = Types.ROWID;
				dbType = Types.BINARY;
			} else {
				if (!"NCHAR".equalsIgnoreCase(type_name)) {
					throw new UnsupportedOperationException(type_name);
				}

				sqlType = Types.VARCHAR;
				dbType = Types.NCHAR;
			}
		} else if ((sqlType == Types.CHAR) && ("uniqueidentifier".equalsIgnoreCase(type_name))) {
			// A CHAR column named uniqueidentifier gets a fixed 36-character non-unicode string
			// type, which skips the lookup below.
			this.dataType = new StringType(36, false);
		}

		if (dataType == null) {
			dataType = DataTypeUtil.getDataType(dbType, precision, scale);
		}

		// CLOB and NCLOB are collapsed to VARCHAR and NVARCHAR only after the DataType is chosen,
		// so the DataType stays the unbounded string type.
		if (sqlType == Types.CLOB) {
			sqlType = Types.VARCHAR;
		} else if (sqlType == Types.NCLOB)
			sqlType = Types.NVARCHAR;
	}

	public boolean isNullable() {
		return nullable;
	}

	public boolean isPrimaryKey() {
		return pk;
	}

	/**
	 * This is the only way pk becomes true; there is no way to clear it.
	 */
	void setPrimaryKey() {
		pk = true;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getOrginalSqlType() {
		return orginalSqlType;
	}

	/**
	 * When narrow yields null, the result is null and forSave is never called.
	 */
	public Object toSqlParam(Object value) {
		Object inner = dataType.narrow(value);
		return inner == null ? null : dataType.forSave(inner);
	}

	/**
	 * Cached on first call: the binding with its first and last characters (the quotes) removed.
	 * Unlike getName, it keeps the original case, e.g. binding "FName" gives FName.
	 */
	public String getRealName() {
		String realName = this.realName;
		if (realName == null) {
			this.realName = (realName = binding.substring(1, binding.length() - 1));
		}
		return realName;
	}

	public String getBinding() {
		return binding;
	}

	public String toString() {
		return name;
	}

	public DataType getDataType() {
		return dataType;
	}

	public Object narrow(Object input) {
		return dataType.narrow(input);
	}

	public Object unwrap(Object value) {
		return dataType.forSave(value);
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}
}
