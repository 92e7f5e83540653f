/*
 * Describes one remote result column, built from a map with name, sql_type, precision, scale and
 * nullable. The data type is derived once from the SQL type, precision and scale, and narrow
 * converts incoming values through it.
 */
package kd.bos.isc.util.connector.client;

import java.util.Map;

import kd.bos.isc.util.db.DataTypeUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.DataType;

final class Field {
	private String name;
	private int sqlType;
	private int precision;
	private int scale;
	private boolean nullable;
	private DataType dataType;

	/**
	 * The nullable flag is stored here, but RemoteResultSetMetaData.isNullable decides by column
	 * name instead.
	 */
	public Field(Map<String, Object> item) {
		this.name = D.s(item.get("name"));
		this.sqlType = D.i(item.get("sql_type"));
		this.precision = D.i(item.get("precision"));
		this.scale = D.i(item.get("scale"));
		this.nullable = D.x(item.get("nullable"));
		this.dataType = DataTypeUtil.getDataType(sqlType, precision, scale);
	}

	public DataType getDataType() {
		return dataType;
	}

	public Object narrow(Object outerValue) {
		return dataType.narrow(outerValue);
	}

	public String getName() {
		return name;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public boolean isNullable() {
		return nullable;
	}

	@Override
	public String toString() {
		return name;
	}

}
