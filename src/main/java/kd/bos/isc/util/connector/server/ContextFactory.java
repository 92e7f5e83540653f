/*
 * Named by the CONTEXT_FACTORY ini entry; init returns extra executors, and parseURL builds each
 * request's context.
 */
package kd.bos.isc.util.connector.server;

import java.util.List;
import java.util.Map;

/**
 * ContextFactory
 * 
 */
public interface ContextFactory {
	
	ConnectorContext parseURL(String url, String query, Map<String, Object> params);
	
	List<CommandExecutor> init(Map<String, String> config);
}
