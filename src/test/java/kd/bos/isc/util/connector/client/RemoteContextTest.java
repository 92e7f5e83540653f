/*
 * Starts a ConnectorServer in a temporary webapp folder once for all tests and reaches it through
 * an AbstractRemoteContext built on its URL and key. query sends an encrypted execute_query
 * command; the test walks every page of a large result, then removes one result and shows it can't
 * be loaded again.
 */
package kd.bos.isc.util.connector.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.misc.Cipher;

/**
 * A RemoteContext on the running ConnectionProxy: a query result larger than one page.
 */
class RemoteContextTest {

	@TempDir
	static File webapp;

	private static ConnectorServer server;

	@BeforeAll
	static void start() throws Exception {
		server = new ConnectorServer("remote_context_test", webapp);
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	private final RemoteContext ctx = new AbstractRemoteContext() {
		@Override
		protected String getRemoteURL() {
			return server.url;
		}

		@Override
		public String getKey() {
			// Must equal the SQL_KEY the server was started with, so the server can decrypt the
			// sql.
			return ConnectorServer.KEY;
		}
	};

	private Map<String, Object> query(String sql) {
		Map<String, Object> params = new HashMap<>();
		params.put("command", "execute_query");
		params.put("sql", Cipher.encrypt(sql, ctx.getKey()));
		return cast(ctx.invoke(params));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	@Test
	void invokeLoadsPagesAndRemoves() {
		Map<String, Object> page = query("select id,txt from T_BIG order by id");
		int pages = 1, rows = 0;
		while (true) {
			for (Object row : (List<?>) page.get("rows")) {
				// IDs must run 1, 2, 3 without gap or repeat across page boundaries; the column
				// name arrives as ID.
				assertEquals(++rows, ((Number) ((Map<?, ?>) row).get("ID")).intValue());
			}
			if (!Boolean.TRUE.equals(page.get("$has_more"))) {
				break;
			}
			// The previous page is passed back to fetch the next one.
			page = cast(ctx.loadResult(page));
			pages++;
		}
		assertEquals(1200, rows);
		assertTrue(pages >= 2, "pages " + pages);

		Map<String, Object> first = query("select id,txt from T_BIG order by id");
		assertEquals(Boolean.TRUE, first.get("$has_more"));
		ctx.removeResult(first);
		IscBizException e = assertThrows(IscBizException.class, () -> ctx.loadResult(first));
		// After removeResult the result is gone, and the error names $id.
		assertTrue(e.getMessage().contains("$id"), e.getMessage());
	}
}
