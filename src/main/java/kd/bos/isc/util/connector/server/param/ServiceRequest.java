/*
 * One call of a service on the hub: ConnectorCallback sends the params to the service dispatcher
 * under the service name, adding "command" to them, and parseResult turns what the service
 * answered into the value the caller gets.
 */
package kd.bos.isc.util.connector.server.param;

import java.util.HashMap;
import java.util.Map;

public abstract class ServiceRequest<R> {

	private final String serviceName;

	private final Map<String, Object> params;

	/**
	 * The params are copied into a map of the request's own, which the caller may fill further.
	 */
	public ServiceRequest(String serviceName, Map<String, Object> params) {
		this.serviceName = serviceName;
		this.params = new HashMap<String, Object>(params);
	}

	public String getServiceName() {
		return serviceName;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public abstract R parseResult(Object result);
}
