/*
 * Stand-in for the deployer's ContextFactory (CONTEXT_FACTORY in WEB-INF/connector.ini), which the
 * project does not hold. Its one JdbcConnectorContext serves every request with these settings:
 * JDBC_DRIVER (optional), JDBC_URL, JDBC_USER, JDBC_PASSWORD, SQL_KEY (the key `sql` is encrypted
 * with), READ_TABLES and WRITE_TABLES (comma-separated names, or * for all). No executors are added.
 */
package kd.bos.isc.util.connector.server.deploy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.isc.util.connector.server.CommandExecutor;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.connector.server.ContextFactory;

public class JdbcContextFactory implements ContextFactory {

	private JdbcConnectorContext ctx;

	public ConnectorContext parseURL(String url, String query, Map<String, Object> params) {
		return ctx;
	}

	public List<CommandExecutor> init(Map<String, String> config) {
		ctx = new JdbcConnectorContext(config);
		return new ArrayList<CommandExecutor>(0);
	}
}
