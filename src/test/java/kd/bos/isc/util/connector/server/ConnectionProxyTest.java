package kd.bos.isc.util.connector.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.isc.util.connector.client.ConnectorServer;
import kd.bos.isc.util.misc.Cipher;
import kd.bos.isc.util.misc.Json;
import kd.bos.isc.util.misc.NetUtil;

/**
 * ConnectionProxy in an embedded Jetty with the stand-in JdbcContextFactory over in-memory H2.
 */
class ConnectionProxyTest {

	private static final String DB = "jdbc:h2:mem:connector_test;DB_CLOSE_DELAY=-1;"
			+ "INIT=RUNSCRIPT FROM 'classpath:kd/bos/isc/util/connector/schema.sql'";

	@TempDir
	static File webapp;

	private static Server server;
	private static String base;
	private static Connection cn;

	private static String ini(String key) {
		return "CONTEXT_FACTORY=kd.bos.isc.util.connector.server.deploy.JdbcContextFactory\n" + "JDBC_URL=" + DB
				+ "\nJDBC_USER=sa\nSQL_KEY=" + key + "\n# comment=x\nREAD_TABLES=T_R\n"
				+ "WRITE_TABLES=T_W,T_BIG,T_ISCB_CON_EVT_QUE\n";
	}

	@BeforeAll
	static void start() throws Exception {
		cn = DriverManager.getConnection(DB, "sa", "");
		try (Statement s = cn.createStatement()) {
			s.execute("create table T_W(id int primary key, name varchar(50))");
			s.execute("create index IDX_W_NAME on T_W(name)");
			s.execute("insert into T_W values(1,'one'),(2,'two')");
			s.execute("create table T_R(id int primary key)");
			s.execute("create table T_X(id int primary key)");
			s.execute("create table T_ISC_HUB_PERMIT(fid varchar(32) primary key)");
			s.execute("create table T_BIG(id int primary key, txt varchar(1000))");
			s.execute("insert into T_BIG select x, repeat('a',1000) from system_range(1,1200)");
		}
		server = new Server();
		base = ConnectorServer.start(server, webapp, ini("k1"));
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
		cn.createStatement().execute("SHUTDOWN");
	}

	/** A GET when body is null, else a POST; NetUtil throws on an HTTP error status. */
	private static String http(String path, String body) {
		return body == null ? NetUtil.httpRead(base + path, "UTF-8") : NetUtil.readText(NetUtil.httpPost(base + path, body));
	}

	/** Posts a command and polls get_result while the server says to keep waiting. */
	private static Object call(Object... kv) throws Exception {
		Object r = Json.toObject(http("", Json.toString(map(kv))));
		while (r instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) r).get("$keep-waiting"))) {
			r = Json.toObject(http("", Json.toString(map("command", "get_result", "$id", ((Map<?, ?>) r).get("$id")))));
		}
		return r;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Object sql(String command, String sql, String key, Object... kv) throws Exception {
		List<Object> args = new ArrayList<>(Arrays.asList("command", command, "sql", Cipher.encrypt(sql, key)));
		args.addAll(Arrays.asList(kv));
		return call(args.toArray());
	}

	private static Object result(Object r) {
		assertFalse(r instanceof Map && ((Map<?, ?>) r).containsKey("#message"), String.valueOf(r));
		return r;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> ok(Object r) {
		return (Map<String, Object>) result(r);
	}

	private static int i(Object o) {
		return ((Number) o).intValue();
	}

	private static void assertError(Object r, String text) {
		Map<?, ?> m = (Map<?, ?>) r;
		assertTrue(String.valueOf(m.get("#message")).contains(text), String.valueOf(r));
		assertNotNull(m.get("#stack_trace"));
	}

	private static int count(String sql) throws Exception {
		try (Statement s = cn.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void getAnswersVersionThreadsAndReload() throws Exception {
		assertEquals("4.0", http("/version", null));
		assertTrue(http("/threads", null).contains("ThreadDump.dump"));
		int[] status = new int[1];
		StringWriter out = new StringWriter();
		new ConnectionProxy().doGet((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> "getRemoteAddr".equals(m.getName()) ? "192.0.2.9" : "/threads"),
				(HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletResponse.class },
						(p, m, a) -> {
							if ("sendError".equals(m.getName())) {
								status[0] = (Integer) a[0];
							}
							return "getWriter".equals(m.getName()) ? new PrintWriter(out) : null;
						}));
		assertEquals(403, status[0]);
		assertEquals("", out.toString());
		java.lang.reflect.Field last = ConnectionProxy.class.getDeclaredField("last_time");
		last.setAccessible(true);
		File ini = new File(webapp, "WEB-INF/connector.ini");
		try {
			Files.write(ini.toPath(), ini("k2").getBytes(StandardCharsets.UTF_8));
			last.setLong(null, 0L);
			assertEquals("OK", http("/reload", null));
			assertEquals("NOP", http("/reload", null));
			Object r = sql("execute_query", "select name from T_W where id=1", "k2");
			assertEquals("one", ((Map<?, ?>) ((List<?>) ok(r).get("rows")).get(0)).get("NAME"));
		} finally {
			Files.write(ini.toPath(), ini("k1").getBytes(StandardCharsets.UTF_8));
			last.setLong(null, 0L);
			assertEquals("OK", http("/reload", null));
		}
	}

	@Test
	void executeQueryDecryptsBindsAndPages() throws Exception {
		Map<String, Object> r = ok(sql("execute_query", "select id,name from T_W where id<3 order by id", "k1"));
		List<?> fields = (List<?>) ok(r).get("fields");
		assertEquals("ID", ((Map<?, ?>) fields.get(0)).get("name"));
		assertEquals(4, i(((Map<?, ?>) fields.get(0)).get("sql_type")));
		assertEquals(2, ((List<?>) r.get("rows")).size());
		r = ok(sql("execute_query", "select name from T_W where id=?", "k1", "values", Arrays.asList(2), "types", Arrays.asList(4)));
		assertEquals("two", ((Map<?, ?>) ((List<?>) ok(r).get("rows")).get(0)).get("NAME"));

		// 1200 rows of ~2 KB estimated each: pages of ~1 MB, fetched by $id until $has_more is off.
		r = ok(sql("execute_query", "select id,txt from T_BIG order by id", "k1"));
		int pages = 1, rows = 0;
		while (true) {
			for (Object row : (List<?>) ok(r).get("rows")) {
				assertEquals(++rows, i(((Map<?, ?>) row).get("ID")));
			}
			if (!Boolean.TRUE.equals(r.get("$has_more"))) {
				break;
			}
			r = ok(call("command", "get_result", "$id", r.get("$id")));
			pages++;
		}
		assertEquals(1200, rows);
		assertTrue(pages >= 2, "pages " + pages);

		r = ok(sql("execute_query", "select id,txt from T_BIG order by id", "k1"));
		assertEquals(Boolean.TRUE, ok(r).get("$has_more"));
		assertEquals(Boolean.TRUE, call("command", "remove_result", "$id", r.get("$id")));
		assertError(call("command", "get_result", "$id", r.get("$id")), "$id");
	}

	@Test
	void executeUpdateBatchAndClassify() throws Exception {
		assertEquals(1, i(result(sql("execute_update", "insert into T_W(id,name) values(10,'ten')", "k1"))));
		assertEquals(1, i(result(sql("execute_update", "update T_W set name=? where id=?", "k1", "values",
				Arrays.asList("TEN", 10), "types", Arrays.asList(12, 4)))));
		assertEquals(1, count("select count(*) from T_W where name='TEN'"));

		String insert = "insert into T_W(id,name) values(?,?)";
		List<Integer> types = Arrays.asList(4, 12);
		Object r = sql("execute_batch", insert, "k1", "batches", Arrays.asList(map("values", Arrays.asList(11, "a"),
				"types", types), map("values", Arrays.asList(12, "b"), "types", types)));
		assertEquals(Arrays.asList(1, 1), Arrays.asList(i(((List<?>) result(r)).get(0)), i(((List<?>) r).get(1))));
		// The second row breaks the key: the first is rolled back with it.
		r = sql("execute_batch", insert, "k1", "batches", Arrays.asList(map("values", Arrays.asList(13, "c"),
				"types", types), map("values", Arrays.asList(13, "d"), "types", types)));
		assertError(r, "");
		assertEquals(0, count("select count(*) from T_W where id=13"));

		r = sql("execute_classify", "select count(*) from T_W where id=?", "k1", "types", Arrays.asList(4), "rows",
				Arrays.asList(Arrays.asList(1), Arrays.asList(999)));
		assertEquals(Arrays.asList(true, false), result(r));
	}

	@Test
	@SuppressWarnings("unchecked")
	void metadataCommands() throws Exception {
		List<?> tables = (List<?>) result(call("command", "get_tables"));
		assertTrue(tables.containsAll(Arrays.asList("T_W", "T_R", "T_BIG")) && !tables.contains("T_X"), "" + tables);
		Map<?, ?> metas = (Map<?, ?>) result(call("command", "get_metas"));
		assertEquals("TABLE", String.valueOf(metas.get("T_R")));
		assertEquals(tables.size(), metas.size());

		Map<String, Object> t = (Map<String, Object>) result(call("command", "get_table", "table_name", "t_w"));
		assertEquals("t_w", t.get("name"));
		assertEquals(Arrays.asList("ID"), t.get("primary_keys"));
		assertEquals(2, ((List<?>) t.get("fields")).size());
		t = (Map<String, Object>) call("command", "get_table", "table_name", "T_X");
		assertEquals("*T_X", t.get("label"));
		assertTrue(((List<?>) t.get("fields")).isEmpty());

		Map<String, Object> info = (Map<String, Object>) result(call("command", "get_table_info", "name", "T_W"));
		assertEquals("TABLE", info.get("type"));
		Map<?, ?> id = (Map<?, ?>) ((List<?>) info.get("properties")).get(0);
		assertEquals("id", id.get("name"));
		assertEquals(Boolean.TRUE, id.get("is_primary_key"));
		assertError(call("command", "get_table_info", "name", "T_X"), "T_X");

		Map<String, Object> idx = (Map<String, Object>) result(call("command", "get_index_info", "table_name", "T_W"));
		Map<?, ?> byName = (Map<?, ?>) idx.get("IDX_W_NAME");
		assertEquals(Boolean.FALSE, byName.get("IS_UNIQUE"));
		assertEquals("NAME", ((Map<?, ?>) ((List<?>) byName.get("COLUMNS")).get(0)).get("COLUMN_NAME"));
		assertError(call("command", "get_index_info", "table_name", "T_X"), "");
	}

	@Test
	void partialContentRemoveLogAndTests() throws Exception {
		assertEquals(Boolean.TRUE, result(call("command", "save_partial_content", "taskId", "t1", "index", 1, "chunk", "0102ff")));
		assertEquals(Boolean.TRUE, result(call("command", "save_partial_content", "taskId", "t1", "index", 2, "chunk", "0a")));
		assertEquals(1, count("select count(*) from T_ISC_SERIAL_RESULT where fid='t1' and ftmp='1'"));
		try (Statement s = cn.createStatement();
				ResultSet rs = s.executeQuery("select fdata from T_ISC_SERIAL_RESULT_CHUNK where fid='t1' order by findex")) {
			assertTrue(rs.next());
			assertTrue(Arrays.equals(new byte[] { 1, 2, -1 }, rs.getBytes(1)));
			assertTrue(rs.next());
			assertTrue(Arrays.equals(new byte[] { 10 }, rs.getBytes(1)));
		}
		assertError(call("command", "save_partial_content", "taskId", "t1", "index", 3), "");

		try (Statement s = cn.createStatement()) {
			s.execute("insert into T_ISCB_CON_EVT_QUE(fid,fisc_hub,fcreate_time) values"
					+ "('1','h1',dateadd('DAY',-10,now())),('2','h1',now()),('3','h2',dateadd('DAY',-10,now()))");
		}
		assertEquals(1, i(result(call("command", "remove_log", "keep_days", 3, "isc_hub", "h1"))));
		assertEquals(2, count("select count(*) from T_ISCB_CON_EVT_QUE"));
		assertError(call("command", "remove_log", "keep_days", 0, "isc_hub", "h1"), "keep_days");

		assertEquals(Boolean.TRUE, call("command", "test"));
		String s = (String) call("command", "net_speed_test");
		assertEquals(512 * 1024, s.length());
		assertTrue(s.matches("O+"));
	}

	@Test
	void permissionRulesAndErrorsComeBackAsJson() throws Exception {
		assertError(sql("execute_query", "select * from T_ISC_HUB_SERVER", "k1"), "T_ISC_HUB_SERVER");
		// The permit table and other T_ISC_ tables are readable without the context's consent, never writable.
		result(sql("execute_query", "select * from T_ISC_HUB_PERMIT", "k1"));
		result(sql("execute_query", "select * from T_ISC_SERIAL_RESULT", "k1"));
		assertError(sql("execute_update", "delete from T_ISC_HUB_PERMIT", "k1"), "T_ISC_HUB_PERMIT");
		assertError(sql("execute_update", "delete from T_ISC_SERIAL_RESULT", "k1"), "T_ISC_SERIAL_RESULT");
		assertError(sql("execute_update", "delete from T_R", "k1"), "T_R");
		assertError(sql("execute_query", "select * from T_X", "k1"), "T_X");
		// Tables joined, listed after the first or read by a subquery are checked too.
		assertError(sql("execute_query", "select * from T_W join T_ISC_HUB_SERVER s on 1=1", "k1"), "T_ISC_HUB_SERVER");
		assertError(sql("execute_query", "select * from T_W, T_X", "k1"), "T_X");
		assertError(sql("execute_update", "update T_W set name=(select max(id) from T_X)", "k1"), "T_X");
		result(sql("execute_query", "select w.id from T_W w left join T_R r on w.id=r.id where w.id in (select id from T_R)", "k1"));
		assertError(sql("execute_query", "select nope from T_W", "k1"), "");
		assertError(call("command", "no_such_command"), "no_such_command");
		assertError(Json.toObject(http("", "{not json")), "");
	}
}
