/*
 * Answers "remove_log" by passing a positive keep_days and the isc_hub parameter to
 * EventBindingUtil.removeLog and returning its result. Both checks run before a connection is
 * taken, so rejected requests never open one.
 */
package kd.bos.isc.util.connector.server.e;

import java.sql.Connection;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.connector.EventBindingUtil;
import kd.bos.isc.util.connector.server.AbstractCommandExecutor;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.dt.D;

public class RemoveLog extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		// Write access to T_ISCB_CON_EVT_QUE is required; read access alone is not enough.
		if (!ctx.isValid("T_ISCB_CON_EVT_QUE", ConnectorContext.Operation.WRITE)) {
			throw new IllegalArgumentException(
					String.format(ResManager.loadKDString("没有权限访问表%s,无法执行删除操作.", "RemoveLog_4", "bos-isc-util"), "T_ISCB_CON_EVT_QUE"));
		}
		int keepDays = D.i(params.get("keep_days"));
		// Zero and negative values, e.g. keep_days 0 or -3, are rejected.
		if (keepDays <= 0) {
			throw new IllegalArgumentException(
					String.format(ResManager.loadKDString("keep_days参数值%s不合法。", "RemoveLog_5", "bos-isc-util"), keepDays));
		}
		Connection cn = ctx.getConnection( );
		try {
			return EventBindingUtil.removeLog(cn, keepDays, D.s(params.get("isc_hub")));
		} finally {
			ctx.dispose(cn);
		}
	}

	@Override
	public String getCommand() {
		return "remove_log";
	}
}
