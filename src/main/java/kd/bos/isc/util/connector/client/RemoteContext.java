/*
 * Link to a remote endpoint: invoke starts a command, loadResult fetches the next part of a result
 * and removeResult discards what is left.
 */
package kd.bos.isc.util.connector.client;

import java.util.Map;

public interface RemoteContext { 
	
	public static final double VERSION_2_0 = 2.0;

	double getVersion();

	String getKey();

	Object invoke(Map<String, Object> params);

	Object loadResult(Object result);

	void removeResult(Map<String, Object> result);
}
