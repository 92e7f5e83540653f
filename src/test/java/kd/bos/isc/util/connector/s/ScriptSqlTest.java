/*
 * Runs the SQL script functions, the ID converters and the SQL type constants through
 * Script.compile on a fresh in-memory H2 database per test. open creates t_item with three rows
 * before each test, and eval puts the connection into the script context as cn, the first argument
 * of every SQL call.
 */
package kd.bos.isc.util.connector.s;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.i.Hex;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.script.Script;

class ScriptSqlTest {

	private Connection cn;

	@BeforeEach
	void open() throws SQLException {
		// nanoTime gives each test its own database; without DB_CLOSE_DELAY, H2 drops it when
		// close ends the only connection.
		cn = DriverManager.getConnection("jdbc:h2:mem:scriptsql" + System.nanoTime());
		DbUtil.executeUpdate(cn, "create table t_item (fid int primary key, fname varchar(50), famount decimal(10,2), ftime timestamp)");
		DbUtil.executeUpdate(cn, "insert into t_item(fid,fname) values (1,'a'),(2,'b'),(3,'c')");
	}

	@AfterEach
	void close() {
		DbUtil.close(cn);
	}

	private Object eval(String script) {
		return eval(script, new HashMap<String, Object>());
	}

	private Object eval(String script, Map<String, Object> ctx) {
		ctx.put("cn", cn);
		return Script.compile(script).eval(ctx);
	}

	@Test
	void reading() {
		// Parameters and type constants are parallel lists; fid > 1 gives b and c, and [1] picks
		// the second, so indexes start at 0.
		assertEquals("c", eval("query_list(cn, 'select fid, fname from t_item where fid > ? order by fid', [1], [INTEGER])[1].fname"));
		assertEquals(3, ((List<?>) eval("query_list(cn, 'select fid, fname from t_item')")).size());
		assertEquals("b", eval("query_row(cn, 'select fid, fname from t_item where fid = 2').fname"));
		assertEquals("c", eval("query_row(cn, 'select fname from t_item where fid = ?', [3], [INTEGER])['fname']"));
		assertNull(eval("query_row(cn, 'select fname from t_item where fid = 9')"));
		assertEquals(Arrays.asList("a", "b", "c"), eval("query_column(cn, 'select fname from t_item order by fid')"));
		assertEquals(Arrays.asList("b"), eval("query_column(cn, 'select fname from t_item where fid = ?', [2], [INTEGER])"));
		// count(*) comes back from H2 as a Long.
		assertEquals(3L, eval("query_value(cn, 'select count(*) from t_item')"));
		assertEquals("a", eval("query_value(cn, 'select fname from t_item where fid = ?', [1], [INTEGER])"));
	}

	@Test
	void queryStopsAtSizeCap() {
		System.setProperty("ISC_QUERY_MAX_SIZE", "10000");
		// The cap is read from the property only when initResultSetMaxSize runs, so it runs after
		// setting and again after clearing, restoring the default for later tests.
		QueryList.initResultSetMaxSize();
		try {
			// Double quotes wrap this SQL because it holds 'x'; its result trips the 10000 cap
			// while the small query below stays under it.
			String big = "\"select repeat('x', 3000) from t_item\"";
			RuntimeException e = assertThrows(RuntimeException.class, () -> eval("query_list(cn, " + big + ")"));
			assertTrue(String.valueOf(e.getMessage()).contains("10000"), e.getMessage());
			assertThrows(RuntimeException.class, () -> eval("query_column(cn, " + big + ")"));
			assertEquals(3, ((List<?>) eval("query_list(cn, 'select fid, fname from t_item')")).size());
		} finally {
			System.clearProperty("ISC_QUERY_MAX_SIZE");
			QueryList.initResultSetMaxSize();
		}
	}

	@Test
	void writing() {
		assertEquals(1, eval("execute_update(cn, 'insert into t_item(fid, fname, famount) values (?, ?, ?)', [4, 'd', 12.5], [INTEGER, VARCHAR, DECIMAL])"));
		assertEquals(1, eval("execute_update(cn, 'delete from t_item where fid = 1')"));
		assertArrayEquals(new int[] { 1, 1 }, (int[]) eval(
				"execute_batch(cn, 'update t_item set fname = ? where fid = ?', [['x', 2], ['y', 3]], [VARCHAR, INTEGER])"));
		// fid 1 deleted, 2 and 3 renamed by the batch, 4 inserted: x, y, d.
		assertEquals(Arrays.asList("x", "y", "d"), eval("query_column(cn, 'select fname from t_item order by fid')"));
		// decimal(10,2) returns scale 2 and BigDecimal equality counts scale, so 12.5 reads back
		// as 12.50.
		assertEquals(new BigDecimal("12.50"), eval("query_value(cn, 'select famount from t_item where fid = 4')"));

		// Built with true, it rejects the DELETE with no where clause yet runs the update limited
		// to fid 4.
		ExecuteUpdate guarded = new ExecuteUpdate(true);
		assertThrows(IscBizException.class, () -> guarded.call(null, new Object[] { cn, "DELETE FROM t_item" }));
		assertEquals(1, guarded.call(null, new Object[] { cn, "update t_item set fname = 'z' where fid = 4" }));
		// Rows 2, 3 and 4 remain, so the rejected delete removed nothing.
		assertEquals(3L, eval("query_value(cn, 'select count(*) from t_item')"));
	}

	@Test
	void ids() {
		assertEquals(IDUtil.newIerpID("a"), eval("to_long_id('a')"));
		// to_eas_id takes the type as hex text, which Hex.decode turns into the bytes
		// IDUtil.newBOSID takes.
		byte[] bostype = Hex.decode("3171BFAD");
		assertEquals(IDUtil.newBOSID("a", bostype), eval("to_eas_id('a', '3171BFAD')"));
		assertArrayEquals((Object[]) IDUtil.newIerpID(new Object[] { "a", "b" }), (Object[]) eval("to_long_id(['a', 'b'])"));
		// Arrays of keys give arrays of IDs, and a null key is accepted.
		assertArrayEquals((Object[]) IDUtil.newBOSID(new Object[] { "a", null }, bostype), (Object[]) eval("to_eas_id(['a', null], '3171BFAD')"));
	}

	@Test
	void typeConstants() {
		DbUtil.executeUpdate(cn, "create table t_all (fn nvarchar(10), fc char(2), fd double, fb binary(2), fl blob, fcl clob,"
				+ " fbit boolean, fbig bigint, ft timestamp)");
		Map<String, Object> ctx = new HashMap<String, Object>();
		byte[] bin = { 1, 2 };
		ctx.put("bin", bin);
		// Values and type constants pair by position; DATETIME is given as text and reads back as
		// a Timestamp.
		eval("execute_update(cn, 'insert into t_all values (?, ?, ?, ?, ?, ?, ?, ?, ?)',"
				+ " ['n', 'c', 1.25, bin, bin, 'text', true, 12345678901, '2024-01-02 03:04:05'],"
				+ " [NVARCHAR, CHAR, DOUBLE, BINARY, BLOB, CLOB, BIT, BIGINT, DATETIME])", ctx);
		Map<String, Object> row = DbUtil.executeRow(cn, "select * from t_all").toMap();
		assertArrayEquals(bin, (byte[]) row.get("fb"));
		assertArrayEquals(bin, (byte[]) row.get("fl"));
		assertEquals("n", row.get("fn"));
		assertEquals(1.25d, row.get("fd"));
		assertEquals("text", row.get("fcl"));
		assertEquals(Boolean.TRUE, row.get("fbit"));
		// 12345678901 is beyond int's 2147483647, so it must arrive through BIGINT as a Long.
		assertEquals(12345678901L, row.get("fbig"));
		assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), row.get("ft"));
	}
}
