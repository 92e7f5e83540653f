/*
 * Event binding helpers of the connector. removeLog clears the event queue (T_ISCB_CON_EVT_QUE)
 * of one hub, keeping the rows of the last keepDays days. The queue's table is created by
 * schema.sql beside this class. The login info of each hub is registered by its "isc_hub" and
 * found again by RemoteEventPusher, and TriggerType turns pushed rows into the hub's request.
 */
package kd.bos.isc.util.connector;

import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.connector.server.param.ServiceRequest;
import kd.bos.isc.util.data.ReadLockFreeMap;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.except.IscBizException;

public class EventBindingUtil {

	/**
	 * Deletes the hub's queue rows created more than keepDays days ago and gives their count.
	 */
	public static int removeLog(Connection cn, int keepDays, String iscHub) {
		Timestamp time = new Timestamp(System.currentTimeMillis() - keepDays * 24L * 3600L * 1000L);
		String sql = "DELETE FROM T_ISCB_CON_EVT_QUE WHERE fisc_hub=? AND fcreate_time<?";
		List<Object> values = Arrays.asList(iscHub, time);
		List<Integer> types = Arrays.asList(Types.VARCHAR, Types.TIMESTAMP);
		return DbUtil.executeUpdate(cn, sql, values, types);
	}

	/**
	 * Keeps the login info of a hub under its "isc_hub" entry; a later one for the same hub
	 * replaces it.
	 */
	public static void registerLoginInfo(Map<String, String> loginInfo) {
		loginInfos.put(loginInfo.get("isc_hub"), loginInfo);
	}

	public static Map<String, String> getLoginInfo(String iscHub) {
		Map<String, String> loginInfo = loginInfos.get(iscHub);
		if (loginInfo == null) {
			throw new IscBizException(String.format(ResManager.loadKDString("集成服务（%s）没有登录信息。", "EventBindingUtil_0",
					"bos-isc-util", new Object[0]), iscHub));
		}
		return loginInfo;
	}

	private static final ReadLockFreeMap<String, Map<String, String>> loginInfos = new ReadLockFreeMap<>();

	/**
	 * What a binding starts on the hub when its entity's event fires; T_ISCB_CON_EVT_BND keeps
	 * the name in ftrigger_type and the id of the hub's object in ftrigger_id. The pushed rows
	 * go to the hub's service for that kind of object.
	 */
	public enum TriggerType {
		/**
		 * An integration scheme: the hub copies the rows with it.
		 */
		SCHEMA("TriggerSchemaService"),
		/**
		 * A service flow: the hub starts the flow for the rows.
		 */
		FLOW("TriggerFlowService");

		private final String serviceName;

		private TriggerType(String serviceName) {
			this.serviceName = serviceName;
		}

		/**
		 * The stored name in any case; an unknown one throws.
		 */
		public static TriggerType get(String name) {
			for (TriggerType type : values()) {
				if (type.name().equalsIgnoreCase(name)) {
					return type;
				}
			}
			throw new IscBizException(String.format(ResManager.loadKDString("未知的触发类型：%s", "EventBindingUtil_1",
					"bos-isc-util", new Object[0]), name));
		}

		/**
		 * Sends trigger_id and the rows; the result is the hub's answer as it is.
		 */
		public ServiceRequest<?> buildRequest(String triggerId, Collection<Map<String, Object>> rows) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("trigger_id", triggerId);
			params.put("rows", rows);
			return new ServiceRequest<Object>(serviceName, params) {
				@Override
				public Object parseResult(Object result) {
					return result;
				}
			};
		}
	}
}
