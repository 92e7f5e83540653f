/*
 * Runs DbUtil and the schema helpers against a fresh H2 in-memory database for each test, covering
 * queries, parameter binding, batches, LOB handling, schema metadata, error codes and count
 * rewriting. open() creates and seeds t_item through DbUtil itself, and close() drops the
 * connection, which discards the database.
 */
package kd.bos.isc.util.db;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import kd.bos.isc.util.connector.server.e.DbInfo;
import kd.bos.isc.util.connector.server.e.GetIndexInfo;
import kd.bos.isc.util.connector.server.e.GetTable;
import kd.bos.isc.util.dt.i.DecimalType;
import kd.bos.isc.util.dt.i.StringType;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.io.ObjectReader;
import kd.bos.isc.util.misc.Pair;

class DbUtilTest {

	private static final List<Object> NO_VALUES = Collections.emptyList();
	private static final List<Integer> NO_TYPES = Collections.emptyList();

	private Connection cn;

	@BeforeEach
	void open() throws SQLException {
		// The nanoTime suffix gives each test its own database; without DB_CLOSE_DELAY it
		// disappears when close() releases this only connection.
		cn = DriverManager.getConnection("jdbc:h2:mem:dbutil" + System.nanoTime());
		DbUtil.executeUpdate(cn, "create table t_item (fid int primary key, fname varchar(20) not null,"
				+ " famount decimal(10,2), fdate date, fdata blob, fnote clob)");
		DbUtil.executeUpdate(cn, "create unique index ix_item_name on t_item(fname)");
		DbUtil.executeUpdate(cn, "insert into t_item(fid,fname,famount,fnote) values"
				+ " (1,'a',1.50,'n1'),(2,'b',2.00,'n2'),(3,'c',3.25,'n3')");
	}

	@AfterEach
	void close() {
		DbUtil.close(cn);
	}

	private static List<Object> values(Object... v) {
		return new ArrayList<Object>(Arrays.asList(v));
	}

	@Test
	void query() {
		ObjectReader<DataRow> reader = DbUtil.executeQuery(cn, "select fid, fname, fnote from t_item where fid > ? order by fid",
				values(1), Arrays.asList(Types.INTEGER));
		DataRow row = reader.read();
		assertEquals("b", row.get("fname"));
		assertEquals("n2", row.get("fnote")); // CLOB read as text
		assertEquals("c", reader.read().get("fname"));
		// read() answers null once the rows run out.
		assertNull(reader.read());
		reader.close();

		List<DataRow> list = DbUtil.executeList(cn, "select fid, fname from t_item where fname in (?, ?) order by fid",
				values("a", "c"), Arrays.asList(Types.VARCHAR, Types.VARCHAR));
		assertEquals(2, list.size());
		// fid comes back as an Integer and count(*) below as a Long, so the expected literals
		// differ in type.
		assertEquals(3, list.get(1).get("fid"));
		assertEquals("b", DbUtil.executeRow(cn, "select fname, famount from t_item where fid = 2").get("fname"));
		assertNull(DbUtil.executeRow(cn, "select fname from t_item where fid = ?", values(9), Arrays.asList(Types.INTEGER)));
		assertEquals(3L, DbUtil.executeScalar(cn, "select count(*) from t_item"));
		// BigDecimal equality includes scale, so the decimal(10,2) column must return "3.25" with
		// scale 2.
		assertEquals(new BigDecimal("3.25"), DbUtil.executeScalar(cn, "select famount from t_item where fname = ?",
				values("c"), Arrays.asList(Types.VARCHAR)));
	}

	@Test
	void write() {
		byte[] data = { 1, 2, 3, (byte) 0xff };
		// The date is passed as a string with type DATE and converted during binding; the byte
		// array goes in as a BLOB.
		int n = DbUtil.executeUpdate(cn, "insert into t_item(fid,famount,fdate,fname,fdata) values (4,?,?,?,?)",
				values(new BigDecimal("12.34"), "2024-05-06", "d", data),
				Arrays.asList(Types.DECIMAL, Types.DATE, Types.VARCHAR, Types.BLOB));
		assertEquals(1, n);
		List<Integer> types = Arrays.asList(Types.INTEGER, Types.VARCHAR, Types.DATE, Types.BLOB);
		int[] counts = DbUtil.executeBatch(cn, "insert into t_item(fid,fname,fdate,fdata) values (?,?,?,?)",
				Arrays.asList(values(5, "e", "2024-05-07", data), values(6, "f", null, null)), types);
		assertArrayEquals(new int[] { 1, 1 }, counts);

		List<DataRow> rows = DbUtil.executeList(cn, "select famount, fdate, fname, fdata from t_item where fid >= ? order by fid",
				values(4), Arrays.asList(Types.INTEGER));
		DataRow row = rows.get(0);
		assertEquals(new BigDecimal("12.34"), row.get("famount"));
		assertEquals(java.sql.Date.valueOf("2024-05-06"), row.get("fdate"));
		assertEquals("d", row.get("fname"));
		assertArrayEquals(data, (byte[]) row.get("fdata")); // the BLOB outlives the closed cursor
		assertEquals(java.sql.Date.valueOf("2024-05-07"), rows.get(1).get("fdate"));
		// Row fid 6 was inserted with a null BLOB and reads back as null.
		assertNull(rows.get(2).get("fdata"));
	}

	@Test
	void schema() throws SQLException {
		Pair<ResultSet, java.sql.Statement> p = DbUtil.executeQuery2(cn, "select fid, fname as \"FName\", famount from t_item",
				NO_VALUES, NO_TYPES, 0);
		GeneralSchema schema = new GeneralSchema(p.getA().getMetaData());
		// The schema is built before the cursor closes, and the checks that follow must work
		// without it.
		DbUtil.close(p.getB(), p.getA());
		assertEquals(3, schema.getFieldCount());
		Column name = schema.getField("fname");
		// getField finds the quoted label FName under lower-case "fname", while getIndex with
		// "FNAME" below finds nothing, so lookups go by the lower-cased label.
		assertEquals("FName", name.getRealName());
		assertInstanceOf(StringType.class, name.getDataType());
		assertEquals(20, name.getPrecision());
		assertFalse(name.isNullable());
		assertInstanceOf(DecimalType.class, schema.getField(2).getDataType());
		assertEquals(-1, schema.getIndex("FNAME"));

		// SMALLINT maps to the same integer type as INTEGER.
		assertSame(DataTypeUtil.INTEGER_TYPE, DataTypeUtil.getDataType(Types.SMALLINT));
		assertSame(DataTypeUtil.BOOLEAN_TYPE, DataTypeUtil.getDataType(Types.BOOLEAN));
		assertEquals(Types.DECIMAL, DataTypeUtil.getSqlType(new BigDecimal("1")));
		assertEquals(Types.TIMESTAMP, DataTypeUtil.getSqlType(new java.util.Date()));
		// Type-name lookup ignores case here, but getSqlType by name accepts "varchar" and rejects
		// "VARCHAR".
		assertSame(DataTypeUtil.UNICODE_STRING_TYPE, DataTypeUtil.getDataType("NVarchar"));
		assertEquals(Types.VARCHAR, DataTypeUtil.getSqlType("varchar"));
		assertThrows(IllegalArgumentException.class, () -> DataTypeUtil.getSqlType("VARCHAR"));

		// H2's default schema is PUBLIC.
		assertEquals("PUBLIC", Table.getSchema(cn.getMetaData()));
		Table table = new Table("T_ITEM", '"', GetTable.getFields(new DbInfo(cn), "T_ITEM"),
				GetTable.getPrimaryKeys(new DbInfo(cn), "T_ITEM"));
		assertEquals(6, table.getFieldCount());
		assertTrue(table.getField(0).isPrimaryKey());
		assertFalse(table.getField(1).isPrimaryKey());
		// Bindings wrap the upper-case column name in the given quote character, while the primary
		// key name comes back in lower case.
		assertEquals("\"FNAME\"", table.getField(1).getBinding());
		assertEquals("fid", table.getPrimaryKeyName());

		// The index map is keyed by H2's upper-case index name.
		Index ix = new Index((Map<String, Object>) GetIndexInfo.get(cn, "T_ITEM").get("IX_ITEM_NAME"));
		assertTrue(ix.isUnique());
		assertEquals("FNAME", ix.getColumns().get(0).getA());
	}

	@Test
	void badSqlGivesDescriptorMessage() {
		IscBizException e = assertThrows(IscBizException.class, () -> DbUtil.executeUpdate(cn, "update t_none set a = 1"));
		// Each failure kind has its own code, and the message includes the driver's own text.
		assertEquals("DatabaseError_0", e.getCode());
		assertInstanceOf(SQLException.class, e.getCause());
		assertTrue(e.getMessage().contains(e.getCause().getMessage()), e.getMessage());
		e = assertThrows(IscBizException.class, () -> DbUtil.executeQuery(cn, "select x from t_none", NO_VALUES, NO_TYPES));
		assertEquals("DatabaseError_5", e.getCode());
		// A failed query's message includes the SQL text.
		assertTrue(e.getMessage().contains("select x from t_none"), e.getMessage());
		e = assertThrows(IscBizException.class, () -> DbUtil.executeList(cn, "select fid from t_item where fid = ?",
				values("x"), Arrays.asList(Types.INTEGER)));
		assertEquals("DatabaseError_2", e.getCode()); // a bad parameter, wrapped by the query
		assertEquals("DatabaseError_4", ((IscBizException) e.getCause()).getCode());
		// duplicated labels are refused when the rows' schema is built
		e = assertThrows(IscBizException.class, () -> DbUtil.executeList(cn, "select fid, fid from t_item", NO_VALUES, NO_TYPES));
		assertEquals("DatabaseError_3", e.getCode());
	}

	@Test
	void rowsAsMapsOrValues() {
		List<Map<String, Object>> maps = DbUtil.toList(DbUtil.executeQuery(cn, "select fid, fname from t_item order by fid",
				NO_VALUES, NO_TYPES), "fid");
		assertEquals(3, maps.get(2).get("$id"));
		assertEquals("c", maps.get(2).get("fname"));
		// a single column gives bare values, a wider one rows sharing one schema
		Pair<ResultSet, java.sql.Statement> p = DbUtil.executeQuery2(cn, "select fname from t_item order by fid", NO_VALUES, NO_TYPES, 0);
		assertEquals(Arrays.asList("a", "b", "c"), DbUtil.toList(p.getA()));
		DbUtil.close(p.getB(), p.getA());
	}

	/**
	 * SEPARATE_THREAD lets the timeout fail a count rewrite that hangs instead of blocking the
	 * run.
	 */
	@Test
	@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void countRewriting() {
		// "datefrom " is skipped, lower-case keywords are found, and ORDER BY is cut.
		assertEquals(1L, DbUtil.executeCount(cn, "select fid datefrom from t_item where fname = ? order by fid",
				values("a"), Arrays.asList(Types.VARCHAR)));
		// a FROM beyond 65535 characters
		StringBuilder sql = new StringBuilder("SELECT fid, '");
		// 70000 characters inside the literal push the real FROM past 65535 characters; fid < 3
		// leaves ids 1 and 2, hence 2.
		for (int i = 0; i < 70000; i++) {
			sql.append('x');
		}
		sql.append("' AS pad FROM t_item WHERE fid < ? ORDER BY fid");
		assertEquals(2L, DbUtil.executeCount(cn, sql.toString(), values(3), Arrays.asList(Types.INTEGER)));
	}

	@Test
	void floatParameterKeepsPrecision() {
		DbUtil.executeUpdate(cn, "create table t_num (fval double)");
		List<Object> values = values(0.1d);
		List<Integer> types = Arrays.asList(Types.FLOAT);
		DbUtil.ensureParameters(values, types);
		DbUtil.executeUpdate(cn, "insert into t_num values (?)", values, types);
		// 0.1 comes back exactly, so the FLOAT parameter was bound as a double; going through a
		// float would have read back about 0.10000000149.
		assertEquals(0.1d, DbUtil.executeScalar(cn, "select fval from t_num"));
		// FLOAT is double precision in JDBC, REAL single, by code alone as with precision and scale
		assertSame(DataTypeUtil.getDataType(Types.REAL, 24, 0), DataTypeUtil.getDataType(Types.REAL));
	}
}
