/*
 * Pushes a batch of rows to a hub. The hub's login info is looked up, the trigger type string
 * selects how a request is built from the trigger id and rows, and ConnectorCallback sends it with
 * that login.
 */
package kd.bos.isc.util.connector;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;

import kd.bos.isc.util.connector.server.ConnectorCallback;
import kd.bos.isc.util.connector.server.param.ServiceRequest;

public class RemoteEventPusher implements DataPusher {
	@Override
	public void push(Connection cn, String isc_hub, String trigger_type, String trigger_id, Collection<Map<String, Object>> values) {
		Map<String, String> loginInfo = EventBindingUtil.getLoginInfo(isc_hub);
		EventBindingUtil.TriggerType triggerType = EventBindingUtil.TriggerType.get(trigger_type);
		ServiceRequest<?> req = triggerType.buildRequest(trigger_id, values);
		ConnectorCallback.call(loginInfo, req);
	}
}
