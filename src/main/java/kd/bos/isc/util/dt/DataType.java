/*
 * A value type of the database and script layers. narrow turns a JSON or script value into the
 * type's Java form; forSave gives the value handed to PreparedStatement.setObject with the column's
 * SQL type, and also narrows a value that was not narrowed yet. toString is the type's name, one
 * that DataTypeUtil.getDataType(String) or getSqlType(String) knows.
 */
package kd.bos.isc.util.dt;

public abstract class DataType {
	private final String name;

	protected DataType(String name) {
		this.name = name;
	}

	public abstract Object narrow(Object value);

	public Object forSave(Object value) {
		return narrow(value);
	}

	public String toString() {
		return name;
	}
}
