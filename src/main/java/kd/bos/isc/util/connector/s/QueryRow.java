/*
 * Script function query_row: runs a query with optional bind values and returns whatever
 * single-row result DbUtil.executeRow produces.
 */
package kd.bos.isc.util.connector.s;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;

import javax.script.ScriptContext;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;

public class QueryRow implements NativeFunction {

	public String name() {
		return "query_row";
	}

	public Object call(ScriptContext ctx, Object[] args) {
		Connection cn = (Connection) args[0];
		// A null connection is rejected up front with a localized message instead of failing
		// inside the query.
		if (cn == null) {
			throw new IllegalArgumentException(
					ResManager.loadKDString("第一个参数数据库连接为空，不能执行SQL查询!", "QueryRow_0", "bos-isc-util"));
		}
		final String sql = D.s(args[1]);
		@SuppressWarnings("unchecked")
		final List<Object> values = args.length == 2 ? Collections.emptyList() : (List<Object>) args[2];
		@SuppressWarnings("unchecked")
		final List<Integer> types = args.length == 2 ? Collections.emptyList() : (List<Integer>) args[3];
		return DbUtil.executeRow(cn, sql, values, types);
	}
}
