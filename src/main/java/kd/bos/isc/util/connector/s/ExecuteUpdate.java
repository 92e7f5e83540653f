/*
 * Script function execute_update that runs a write statement, with or without bind values, after
 * an optional guard on the kind of statement.
 */
package kd.bos.isc.util.connector.s;

import java.sql.Connection;
import java.util.List;

import javax.script.ScriptContext;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.script.core.NativeFunction;

public class ExecuteUpdate implements NativeFunction {
	
	/**
	 * When true, check admits only statements whose text begins with UPDATE or INSERT.
	 */
	private boolean functionDisabled;
	
	public ExecuteUpdate(boolean functionDisabled){
		this.functionDisabled = functionDisabled;
	}

	public String name() {
		return "execute_update";
	}

	public Object call(ScriptContext ctx, Object[] args) {
		Connection cn = (Connection) args[0];
		final String sql = D.s(args[1]);
		check(sql);
		// Exactly two arguments means no parameters; otherwise args[2] holds the values and
		// args[3] their types in the same order.
		if (args.length == 2) {
			return DbUtil.executeUpdate(cn, sql);
		} else {
			@SuppressWarnings("unchecked")
			List<Object> values = (List<Object>) args[2];
			@SuppressWarnings("unchecked")
			List<Integer> types = (List<Integer>) args[3];

			return DbUtil.executeUpdate(cn, sql, values, types);
		}
	}
	
	private void check(final String sql) {
		if (functionDisabled) {
			// The first six characters after any leading blanks are compared case-insensitively, so
			// "insert into t ..." passes while "DELETE FROM t" is rejected with an IscBizException
			// carrying the SQL.
			String prefix = sql.trim();
			if (!prefix.regionMatches(true, 0, "UPDATE", 0, 6) && !prefix.regionMatches(true, 0, "INSERT", 0, 6)) {
				throw new IscBizException(String.format(ResManager.loadKDString("当前环境不允许执行SQL：%s", "ExecuteUpdate_1",
						"bos-isc-util", new Object[0]), sql));
			}
		}
	}
}
