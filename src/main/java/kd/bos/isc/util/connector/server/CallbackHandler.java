/*
 * Callback contract that receives a connector context and a value map.
 */
package kd.bos.isc.util.connector.server;

import java.util.Map;

public interface CallbackHandler {
	void handle(ConnectorContext ctx, Map<String, Object> map);
}
