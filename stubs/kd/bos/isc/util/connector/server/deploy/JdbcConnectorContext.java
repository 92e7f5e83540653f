/*
 * Stand-in for the deployer's ConnectorContext: opens a plain JDBC connection per call from the
 * settings JdbcContextFactory passes on, keeps the Returns it creates by id (in a map shared by
 * every context, so a reload keeps them; one is dropped once its last page or whole result is
 * taken, or when removed), allows the tables READ_TABLES /
 * WRITE_TABLES name (a written table may also be read), and logs to the console.
 */
package kd.bos.isc.util.connector.server.deploy;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.connector.server.Returns;

public class JdbcConnectorContext implements ConnectorContext {

	private final String url;
	private final String user;
	private final String password;
	private final String key;
	private final Set<String> readTables;
	private final Set<String> writeTables;

	private static final Map<String, Returns> returns = new ConcurrentHashMap<String, Returns>();

	public JdbcConnectorContext(Map<String, String> config) {
		String driver = config.get("JDBC_DRIVER");
		if (driver != null) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		url = config.get("JDBC_URL");
		user = config.get("JDBC_USER");
		password = config.containsKey("JDBC_PASSWORD") ? config.get("JDBC_PASSWORD") : "";
		key = config.get("SQL_KEY");
		readTables = toSet(config.get("READ_TABLES"));
		writeTables = toSet(config.get("WRITE_TABLES"));
	}

	private static Set<String> toSet(String names) {
		Set<String> set = new HashSet<String>();
		if (names != null) {
			for (String name : names.split(",")) {
				if (name.trim().length() > 0) {
					set.add(name.trim().toUpperCase());
				}
			}
		}
		return set;
	}

	public Connection getConnection() {
		try {
			return DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public void dispose(Connection conn) {
		try {
			conn.close();
		} catch (SQLException e) {
			logger("dispose", e);
		}
	}

	public void logger(String key, Throwable e) {
		System.err.println("[connector] " + key);
		e.printStackTrace();
	}

	public void logger(String level, String category, Map<String, Object> map) {
		System.out.println("[connector] " + level + ": " + category);
	}

	public boolean isValid(String table, Operation op) {
		if (allows(writeTables, table)) {
			return true;
		}
		return op == Operation.READ && allows(readTables, table);
	}

	private static boolean allows(Set<String> tables, String table) {
		return tables.contains("*") || table != null && tables.contains(table.toUpperCase());
	}

	public Returns createReturns(String command) {
		Returns r = new Returns(UUID.randomUUID().toString().replace("-", "")) {
			public Object getResult() {
				Object result = super.getResult();
				if (result != null && !(result instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) result).get("$has_more")))) {
					returns.remove(getId());
				}
				return result;
			}
		};
		returns.put(r.getId(), r);
		return r;
	}

	public Object getResult(String id) {
		Returns r = id == null ? null : returns.get(id);
		if (r == null) {
			throw new IllegalArgumentException("No result with $id " + id);
		}
		return r.getResult();
	}

	public void removeResult(String id) {
		Returns r = id == null ? null : returns.remove(id);
		if (r != null) {
			r.cancel();
		}
	}

	public boolean supportsTransaction() {
		return true;
	}

	public String getKey() {
		return key;
	}
}
