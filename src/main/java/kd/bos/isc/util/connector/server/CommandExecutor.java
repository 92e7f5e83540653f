/*
 * Contract for one named command; getCommand gives its dispatch key.
 */
package kd.bos.isc.util.connector.server;

import java.util.Map;

public interface CommandExecutor {
	
	void exec(ConnectorContext context,Map<String, Object> params,Returns returns);
	
	String getCommand();

}
