package kd.bos.isc.util.connector.client;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

import kd.bos.isc.util.connector.server.ConnectionProxy;

/**
 * ConnectionProxy in an embedded Jetty with the stand-in JdbcContextFactory over an in-memory H2
 * database holding T_W (2 rows) and T_BIG (1200 rows of 1000 chars, more than one page).
 */
public class ConnectorServer {

	public static final String KEY = "client-key";

	private final Server server = new Server();
	private final Connection cn;
	public final String url;

	public ConnectorServer(String db, File webapp) throws Exception {
		String jdbc = "jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1";
		cn = DriverManager.getConnection(jdbc, "sa", "");
		try (Statement s = cn.createStatement()) {
			s.execute("create table T_W(id int primary key, name varchar(50))");
			s.execute("insert into T_W values(1,'one'),(2,'two')");
			s.execute("create table T_BIG(id int primary key, txt varchar(1000))");
			s.execute("insert into T_BIG select x, repeat('a',1000) from system_range(1,1200)");
		}
		String ini = "CONTEXT_FACTORY=kd.bos.isc.util.connector.server.deploy.JdbcContextFactory\nJDBC_URL=" + jdbc
				+ "\nJDBC_USER=sa\nSQL_KEY=" + KEY + "\nWRITE_TABLES=T_W,T_BIG\n";
		url = start(server, webapp, ini);
	}

	/**
	 * Writes ini as WEB-INF/connector.ini of webapp and starts ConnectionProxy over it in server, on
	 * a free port of 127.0.0.1; gives the url of the proxy.
	 */
	public static String start(Server server, File webapp, String ini) throws Exception {
		File inf = new File(webapp, "WEB-INF");
		inf.mkdirs();
		Files.write(new File(inf, "connector.ini").toPath(), ini.getBytes(StandardCharsets.UTF_8));
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler handler = new ServletContextHandler();
		handler.setContextPath("/");
		handler.setResourceBase(webapp.getAbsolutePath());
		handler.addServlet(ConnectionProxy.class, "/*").setInitOrder(1);
		server.setHandler(handler);
		server.start();
		return "http://127.0.0.1:" + connector.getLocalPort() + "/connector";
	}

	public Connection getConnection() {
		return cn;
	}

	public void stop() throws Exception {
		server.stop();
		cn.createStatement().execute("SHUTDOWN");
	}
}
