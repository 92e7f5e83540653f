/*
 * Script function execute_batch: runs one SQL statement once per parameter row through
 * DbUtil.executeBatch and returns its result.
 */
package kd.bos.isc.util.connector.s;

import java.sql.Connection;
import java.util.List;

import javax.script.ScriptContext;

import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;

public class ExecuteBatch implements NativeFunction {

	public String name() {
		return "execute_batch";
	}

	public Object call(ScriptContext ctx, Object[] args) {
		Connection cn = (Connection) args[0];
		String sql = D.s(args[1]);
		@SuppressWarnings("unchecked")
		List<List<Object>> batch = (List<List<Object>>) args[2];
		@SuppressWarnings("unchecked")
		List<Integer> types = (List<Integer>) args[3];

		return DbUtil.executeBatch(cn, sql, batch, types);
	}
}
