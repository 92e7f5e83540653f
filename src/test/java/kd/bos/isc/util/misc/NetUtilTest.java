/*
 * Runs NetUtil's HTTP helpers against a ConnectorServer that is started once for the class in a
 * temporary directory and stopped after all tests. The start hook registers the SLOW function in
 * the server's database. This lets a query run long enough that asyncHttpInvoke has to poll for
 * its result. The second test swaps the shared TraceOutput for a recorder and restores the
 * original in finally.
 */
package kd.bos.isc.util.misc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.isc.util.connector.client.ConnectorServer;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.trace.TraceOutput;

/**
 * NetUtil against ConnectionProxy running in Jetty.
 */
public class NetUtilTest {

	@TempDir
	static File webapp;

	private static ConnectorServer server;

	@BeforeAll
	static void start() throws Exception {
		server = new ConnectorServer("netutil_test", webapp);
		try (Statement s = server.getConnection().createStatement()) {
			// create alias maps the SQL name SLOW to the public static slow method below, which
			// the first test's query calls.
			s.execute("create alias SLOW for 'kd.bos.isc.util.misc.NetUtilTest.slow'");
		}
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/** Called by H2: makes a query outlast the server's first wait, so the client must poll. */
	public static int slow(int millis) throws InterruptedException {
		Thread.sleep(millis);
		return millis;
	}

	/**
	 * Arguments alternate key then value, and each key must be a String.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	void invokesPollsReadsAndThrows() {
		assertEquals(Boolean.TRUE, NetUtil.httpInvoke(server.url, map("command", "test")));
		// The SQL is encrypted with the server's key before sending, and slow(4000) keeps the
		// query busy for four seconds.
		String sql = Cipher.encrypt("select slow(4000) as w from T_W where id=1", ConnectorServer.KEY);
		Map<?, ?> r = (Map<?, ?>) NetUtil.asyncHttpInvoke(server.url, map("command", "execute_query", "sql", sql));
		// The result map holds rows as a list of maps keyed by the uppercase column alias W.
		assertEquals(4000, ((Number) ((Map<?, ?>) ((List<?>) r.get("rows")).get(0)).get("W")).intValue());

		// The /version path answers 4.0 as plain text.
		assertEquals("4.0", NetUtil.readText(NetUtil.httpGet(server.url + "/version", "UTF-8")));
		assertEquals("true", NetUtil.readText(NetUtil.httpPost(server.url, "{\"command\":\"test\"}")));

		IscBizException e = assertThrows(IscBizException.class,
				() -> NetUtil.asyncHttpInvoke(server.url, map("command", "no_such_command")));
		assertTrue(e.getMessage().contains("no_such_command"), e.getMessage());
	}

	@Test
	void proxyFormAndTracedCalls() {
		// ip:port=>host: the connection goes to the proxy at ip:port, which here is Jetty itself.
		String proxied = server.url.replaceFirst("(127\\.0\\.0\\.1:\\d+)", "$1=>connector.test");
		assertEquals("4.0", NetUtil.httpRead(proxied + "/version", "UTF-8"));

		// Traced: each call leaves one "HTTP" trace, and the result and the error come back unchanged.
		List<Object[]> traces = new ArrayList<>();
		TraceOutput old = TraceOutput.INSTANCE.get();
		TraceOutput.INSTANCE.set(new TraceOutput() {
			// Tracing is enabled for every URL, so both calls below produce a trace.
			public boolean isHttpTraceEnabled(String url) {
				return true;
			}

			public void output(String type, String number, long start, long elapsed, Throwable error) {
				traces.add(new Object[] { type, number, error });
			}
		});
		try {
			assertEquals("4.0", NetUtil.httpRead(server.url + "/version", "UTF-8"));
			// Nothing listens on port 1 of the loopback address, so this read fails. The exception
			// it throws must be the same object recorded in the trace.
			IscBizException e = assertThrows(IscBizException.class, () -> NetUtil.httpRead("http://127.0.0.1:1/version", "UTF-8"));
			assertEquals(2, traces.size());
			assertArrayEquals(new Object[] { "HTTP", server.url + "/version", null }, traces.get(0));
			assertArrayEquals(new Object[] { "HTTP", "http://127.0.0.1:1/version", e }, traces.get(1));
		} finally {
			// Restoring in finally keeps the recorder from leaking into other tests.
			TraceOutput.INSTANCE.set(old);
		}
	}
}
