/*
 * Holds a JDBC connection together with its metadata, schema and catalog, all read once in the
 * constructor so that callers such as GetIndexInfo can reuse them. An SQLException during setup is
 * rethrown wrapped as META_QUERY_FAILURE.
 */
package kd.bos.isc.util.connector.server.e;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.db.Table;
import kd.bos.isc.util.err.DatabaseError;

public class DbInfo {

	private Connection cn;

	private DatabaseMetaData meta;

	private String schema;

	private String catalog;

	public DbInfo(Connection cn) {
		this.cn = cn;
		try {
			init(cn);
		} catch (SQLException e) {
			throw DatabaseError.META_QUERY_FAILURE.wrap(e);
		}
	}

	private void init(Connection cn) throws SQLException {
		meta = cn.getMetaData();

		// For the metadata handle class matched by isApusicServer, the schema is set only when the
		// product name is oracle (case ignored), and the catalog stays null. Otherwise the schema
		// comes from Table.getSchema and the catalog from the connection the metadata reports.
		if (isApusicServer(meta.getClass().getName())) {
			if (meta.getDatabaseProductName().equalsIgnoreCase("oracle")) {
				schema = (String) DbUtil.executeScalar(cn, "/*dialect*/SELECT USER FROM DUAL");
			}
		} else {
			Connection original = meta.getConnection();
			schema = Table.getSchema(meta);
			catalog = original.getCatalog();
		}
	}

	private boolean isApusicServer(String className) {
		return "com.apusic.jdbc.adapter.DatabaseMetaDataHandle".equals(className);
	}

	public Connection getConnection() {
		return cn;
	}

	public DatabaseMetaData getMeta() {
		return meta;
	}

	public String getSchema() {
		return schema;
	}

	public String getCatalog() {
		return catalog;
	}

}
