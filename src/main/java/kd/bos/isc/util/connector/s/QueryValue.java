/*
 * Script function query_value: returns the scalar result of a query through DbUtil.executeScalar,
 * with or without bind values.
 */
package kd.bos.isc.util.connector.s;

import java.sql.Connection;
import java.util.List;

import javax.script.ScriptContext;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;

public class QueryValue implements NativeFunction {

	public String name() {
		return "query_value";
	}

	public Object call(ScriptContext ctx, Object[] args) {
		Connection cn = (Connection) args[0];
		if (cn == null) {
			throw new IllegalArgumentException(
					ResManager.loadKDString("第一个参数数据库连接为空，不能执行SQL查询!", "QueryValue_0", "bos-isc-util"));
		}
		final String sql = D.s(args[1]);
		// Unlike query_row, the two-argument form calls the executeScalar overload without
		// parameters; with more arguments, args[2] and args[3] must be the value and type lists.
		if (args.length == 2) {
			return DbUtil.executeScalar(cn, sql);
		} else {
			@SuppressWarnings("unchecked")
			List<Object> values = (List<Object>) args[2];
			@SuppressWarnings("unchecked")
			List<Integer> types = (List<Integer>) args[3];

			return DbUtil.executeScalar(cn, sql, values, types);
		}
	}
}
