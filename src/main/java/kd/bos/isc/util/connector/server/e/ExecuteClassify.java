/*
 * Checks, for each row of parameter values, whether one scalar query finds a match. It returns a
 * boolean array aligned with the rows: exists[i] holds D.x of the scalar result for row i. Before
 * each query, every value is converted by the DataType of its column. The converted values are
 * written back into the row lists taken from params.
 */
package kd.bos.isc.util.connector.server.e;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.isc.util.connector.server.AbstractSqlCommandExecutor;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.db.DataTypeUtil;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.DataType;

public class ExecuteClassify extends AbstractSqlCommandExecutor {

	@Override
	public String getCommand() {
		return "execute_classify";
	}

	@Override
	protected ConnectorContext.Operation getOperation() {
		return ConnectorContext.Operation.WRITE;
	}

	@Override
	protected Object exec(ConnectorContext ctx, Connection cn, String sql, Map<String, Object> params) {

		@SuppressWarnings("unchecked")

		List<Integer> types = (List<Integer>) params.get("types");

		@SuppressWarnings("unchecked")

		List<List<Object>> rows = (List<List<Object>>) params.get("rows");

		boolean[] exists = new boolean[rows.size()];

		checkExists(cn, sql, types, rows, exists);

		return exists;

	}

	private static void checkExists(Connection cn, String sql, List<Integer> types, List<List<Object>> rows, boolean[] exists) {

		// The SQL type codes are mapped to DataType objects once, then reused for every row.
		List<DataType> dataTypes = getDataTypes(types);

		for (int i = 0; i < rows.size(); i++) {

			List<Object> values = rows.get(i);
			ensureValuesType(values, dataTypes);

			// The raw SQL type codes, not the DataType objects, are what is passed for binding.
			Object value = DbUtil.executeScalar(cn, sql, values, types);

			exists[i] = D.x(value);

		}

	}

	private static List<DataType> getDataTypes(List<Integer> types) {

		List<DataType> dataTypes = new ArrayList<>(types.size());

		for (Integer sqlType : types) {
			dataTypes.add(DataTypeUtil.getDataType(sqlType));
		}

		return dataTypes;
	}

	private static void ensureValuesType(List<Object> values, List<DataType> dataTypes) {

		for (int j = 0; j < values.size(); j++) {

			DataType dt = dataTypes.get(j);

			// Each value is passed through narrow and then forSave of its column's DataType. A row
			// longer than the types list makes dataTypes.get throw IndexOutOfBoundsException.
			Object value = dt.forSave(dt.narrow(values.get(j)));

			values.set(j, value);

		}

	}

}
