/*
 * Static JDBC helpers for closing resources, binding parameters, running queries and updates,
 * reading LOB columns into plain values, deriving COUNT queries, and estimating how much memory a
 * value takes. Queries go through executeQuery2, which prepares, binds and executes, then
 * asObjectReader wraps the result in a ResultReader that owns both the ResultSet and the Statement
 * until it is closed. The connection always stays with the caller. Every close method logs
 * failures through the shared, replaceable logger and never throws, so cleanup in finally blocks
 * never hides the original error. Two static maps cache reflection lookups per driver class.
 */
package kd.bos.isc.util.db;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.DataType;
import kd.bos.isc.util.err.DatabaseError;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.io.ObjectReader;
import kd.bos.isc.util.io.ObjectWriter;
import kd.bos.isc.util.misc.Logger;
import kd.bos.isc.util.misc.Pair;
import kd.bos.isc.util.misc.StringUtil;
import kd.bos.isc.util.script.misc.Const;
import kd.bos.isc.util.script.misc.log.DefaultLogger;

public class DbUtil {

	/**
	 * Shared by every close method; setLogger swaps it for all threads at once, with no
	 * synchronization.
	 */
	private static Logger logger = createDefaultLogger();

	public static Logger createDefaultLogger() {
		return new Logger() {

			@Override
            public void error(String message, Throwable e) {
				// Writes the message and the stringified throwable as two lines to whatever stream
				// DefaultLogger.OUT currently holds.
				DefaultLogger.OUT.get().println(message + "\r\n" + StringUtil.toString(e));
			}
		};
	}

	public static Logger getLogger() {
		return logger;
	}

	public static void setLogger(Logger logger) {
		DbUtil.logger = logger;
	}

	/**
	 * Commits first and closes in finally, so the connection is closed even when the commit fails
	 * and that failure is rethrown.
	 */
	public static void close(Connection cn, boolean commit) {
		if (cn != null) {
			try {
				commit(cn, commit);
			} finally {
				innerClose(cn);
			}
		}
	}

	/**
	 * 关闭连接
	 * 
	 * @param cn
	 *            数据连接
	 */
	public static void close(Connection cn) {
		if (cn != null) {
			innerClose(cn);
		}
	}

	/**
	 * 关闭命令
	 * 
	 * @param smt
	 *            待关闭的命令
	 */
	public static void close(Statement smt) {
		if (smt != null) {
			try {
				smt.close();
			} catch (Throwable t) {
				logger.error("kd.isc.iscb.util.db.DbUtil.close(Statement)", t);
			}
		}
	}

	/**
	 * 关闭对象读取器
	 * 
	 * @param reader
	 *            待关闭的对象读取器
	 */
	public static void close(ObjectReader<?> reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (Throwable t) {
				logger.error("kd.isc.iscb.util.db.DbUtil.close(ObjectReader)", t);
			}
		}
	}

	public static void close(ObjectWriter<?> writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (Throwable t) {
				logger.error("kd.isc.iscb.util.db.DbUtil.close(ObjectWriter)", t);
			}
		}
	}

	/**
	 * 关闭结果集
	 * 
	 * @param rs
	 *            待关闭的结果集
	 */
	public static void close(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (Throwable t) {
				logger.error("kd.isc.iscb.util.db.DbUtil.close(ResultSet)", t);
			}
		}
	}

	/**
	 * Closes in reverse order of creation (statement, then connection), and commits a
	 * manual-commit connection before closing it.
	 */
	public static void close(Connection cn, Statement smt) {
		close(smt);
		close(cn, true);
	}

	/**
	 * 关闭连接和结果集
	 * 
	 * @param cn
	 *            待关闭的数据连接
	 * @param rs
	 *            待关闭的结果集
	 */
	public static void close(Connection cn, ResultSet rs) {
		close(rs);
		close(cn, true);
	}

	public static void close(Statement smt, ResultSet rs) {
		close(rs);
		close(smt);
	}

	/**
	 * 关闭连接、命令和结果集
	 * 
	 * @param cn
	 *            待关闭的数据连接
	 * @param smt
	 *            待关闭的命令
	 * @param rs
	 *            待关闭的结果集
	 */
	public static void close(Connection cn, Statement smt, ResultSet rs) {
		// Closes innermost first: result set, then statement, then a committed connection.
		close(rs);
		close(smt);
		close(cn, true);
	}

	private static void innerClose(Connection cn) {
		try {
			cn.close();
		} catch (Throwable t) {
			logger.error("kd.isc.iscb.util.db.DbUtil.innerClose(Connection)", t);
		}
	}

	private static void commit(Connection cn, boolean commit) {
		try {
			// Commits only when asked and only on manual-commit connections; calling commit under
			// auto-commit is an error in JDBC.
			if (commit && !cn.getAutoCommit()) {
				cn.commit();
			}
		} catch (SQLException e) {
			throw D.e(e);
		}
	}

	/**
	 * Binds values by position; types must have at least as many entries as values, each matching
	 * the value at the same position.
	 */
	public static void setParameters(PreparedStatement smt, List<?> values, List<Integer> types) {
		for (int j = values.size(), i = 0; i < j; i++) {
			Object value = values.get(i);
			int sqlType = types.get(i);

			setParameter(smt, i, value, sqlType);
		}
	}

	private static void setParameter(PreparedStatement smt, int index, Object value, int sqlType) {
		try {
			if (value == null) {
				// Zero-based list positions become one-based JDBC indexes; a null needs setNull
				// with its SQL type because setObject cannot infer one.
				smt.setNull(index + 1, sqlType);
			} else {
				smt.setObject(index + 1, value, sqlType);
			}
		} catch (SQLException e) {
			// Reports the one-based index and at most 80 characters of the value's text, so large
			// values do not flood the message.
			throw DatabaseError.PARAMETER_ERROR.create(e, D.s(index + 1), StringUtil.trim(D.s(value), 80));
		}
	}

	public static Object executeScalar(Connection cn, String sql) {
		ResultSet rs = null;
		Statement smt = null;
		try {
			smt = cn.createStatement();
			rs = smt.executeQuery(sql);
			// Returns the first column of the first row, or null when there are no rows; LOBs come
			// back converted by read.
			return rs.next() ? read(rs, 1) : null;
		} catch (SQLException e) {
			throw DatabaseError.SQL_QUERY_FAILURE.wrap(e);
		} finally {
			close(smt, rs);
		}
	}

	public static Object executeScalar(Connection cn, String sql, List<Object> values, List<Integer> types) {
		ResultSet rs = null;
		PreparedStatement smt = null;
		try {
			smt = cn.prepareStatement(sql);
			setParameters(smt, values, types);
			// Only the first row is read, so a fetch size of 1 keeps the driver from prefetching
			// more.
			smt.setFetchSize(1); // 只需要一条数据
			rs = smt.executeQuery();
			return rs.next() ? read(rs, 1) : null;
		} catch (SQLException e) {
			throw DatabaseError.SQL_QUERY_FAILURE.wrap(e);
		} finally {
			close(smt, rs);
		}
	}

	public static Object read(ResultSet rs, int column) {
		try {
			return innerRead(rs, column);
		} catch (SQLException e) {
			throw DatabaseError.RESULT_SET_READ_FAILURE.wrap(e);
		}
	}

	/**
	 * Turns Blob into byte[] and Clob into String so the value is still usable after the result
	 * set closes, then frees the LOB where the driver implements free. Lengths are cast to int, so
	 * a LOB is read fully into memory.
	 */
	private static Object innerRead(ResultSet rs, int column) throws SQLException {
		Object v = rs.getObject(column);
		if (v instanceof Blob) {
			Blob lob = (Blob) v;
			v = lob.getBytes(1, (int) lob.length());
			if (supportsFree(lob)) {
				lob.free();
			}
		} else if (v instanceof Clob) {
			Clob lob = (Clob) v;
			v = lob.getSubString(getPos(v), (int) lob.length());
			if (supportsFree(lob)) {
				lob.free();
			}
		}
		return v;
	}

	/**
	 * 取起始下标（位置）
	 *
	 * @param v
	 * @return 起始位置
	 */
	private static long getPos(Object v) {
		// 该驱动的 SerialClob 起始位置为0，其余为1
		return "com.kingdee.jdbc.rowset.impl.SerialClob".equals(v.getClass().getName()) ? 0 : 1;
	}

	/**
	 * Caches, per LOB class, whether free() is concrete and can be called.
	 */
	private static ConcurrentHashMap<Class<?>, Boolean> lobFreeMethods = new ConcurrentHashMap<Class<?>, Boolean>();
	/**
	 * Caches the getSchema method per connection class; an empty Const records that it must not be
	 * invoked.
	 */
	private static ConcurrentHashMap<Class<?>, Const<Method>> getSchemaMethods = new ConcurrentHashMap<Class<?>, Const<Method>>();

	protected static void clearMap() {
		lobFreeMethods.clear();
		getSchemaMethods.clear();
	}

	/**
	 * A check-then-put race only means the lookup may run twice for a class, which gives the same
	 * answer each time.
	 */
	private static boolean supportsFree(Object o) {
		Class<? extends Object> c = o.getClass();
		Boolean isNormal = lobFreeMethods.get(c);
		if (isNormal != null) {
			return isNormal;
		}
		try {
			Method m = c.getMethod("free");
			// free 为抽象方法时不可调用
			isNormal = (m.getModifiers() & Modifier.ABSTRACT) == 0;
		} catch (NoSuchMethodException e) {
			isNormal = Boolean.FALSE;
		} catch (SecurityException e) {
			isNormal = Boolean.FALSE;
		}
		lobFreeMethods.put(c, isNormal);
		return isNormal;
	}

	/**
	 * JDBC4提供
	 *
	 */
	public static String getSchema(Connection cn) {
		// Reflection is used so that drivers whose Connection has no usable getSchema yield null
		// instead of failing.
		Const<Method> cm = getSchemaMethods.get(cn.getClass());
		if (cm == null) {
			cm = initMethodOfGetSchema(cn);
		}
		try {
			if (cm.isEmtpy()) {
				return null;
			}
			return (String) cm.get().invoke(cn);
		} catch (Exception e) {
			throw D.e(e);
		}
	}

	/**
	 * JDBC4提供
	 *
	 */
	private static Const<Method> initMethodOfGetSchema(Connection cn) {
		Method m;
		try {
			// A missing getSchema method is rethrown and nothing is cached, so every later call
			// for that class tries the lookup again.
			m = cn.getClass().getMethod("getSchema");
		} catch (Exception e) {
			throw D.e(e);
		}
		int mod = m.getModifiers();
		Const<Method> cm;
		if (Modifier.isAbstract(mod) || !Modifier.isPublic(mod)) {
			cm = new Const<Method>();
		} else {
			m.setAccessible(true);
			cm = new Const<Method>(m);
		}
		getSchemaMethods.put(cn.getClass(), cm);
		return cm;
	}

	/**
	 * 返回一个查询的结果集读取器
	 *
	 * @param cn
	 *            数据库连接
	 * @param sql
	 *            SQL语句
	 * @param values
	 *            传入查询的参数
	 * @param types
	 *            传入查询的参数的类型
	 * @return 返回结果集的读取器
	 */
	public static ObjectReader<DataRow> executeQuery(Connection cn, String sql, List<Object> values,
			List<Integer> types) {
		return executeQuery(cn, sql, values, types, 100);
	}

	public static List<DataRow> executeList(Connection cn, String sql, List<Object> values, List<Integer> types) {
		return toList(executeQuery(cn, sql, values, types, 100));
	}

	/**
	 * Uses a fetch size of 1 and reads at most one row; returns null when the query has no rows,
	 * and always closes the reader.
	 */
	public static DataRow executeRow(Connection cn, String sql) {
		List<Object> params = Collections.emptyList();
		List<Integer> types = Collections.emptyList();
		ObjectReader<DataRow> reader = executeQuery(cn, sql, params, types, 1);
		try {
			return reader.read();
		} finally {
			reader.close();
		}
	}

	public static DataRow executeRow(Connection cn, String sql, List<Object> values, List<Integer> types) {
		ObjectReader<DataRow> reader = executeQuery(cn, sql, values, types, 1);
		try {
			return reader.read();
		} finally {
			reader.close();
		}
	}

	/**
	 * The caller owns both returned objects and must close them. If binding or execution fails,
	 * they are closed here before the wrapped error is thrown.
	 */
	public static Pair<ResultSet, Statement> executeQuery2(Connection cn, String sql, List<Object> values,
			List<Integer> types, int fetchSize) {
		PreparedStatement smt;
		try {
			smt = cn.prepareStatement(sql);
		} catch (SQLException e) {
			// At this point only preparation failed, so there is nothing to close yet.
			throw DatabaseError.PREPARED_STATEMENT_FAILURE.create(e, sql);
		}
		ResultSet rs = null;
		try {
			setFetchSize(smt, fetchSize);
			setParameters(smt, values, types);
			rs = smt.executeQuery();
			return new Pair<ResultSet, Statement>(rs, smt);
		} catch (Throwable e) {
			close(smt, rs);
			throw DatabaseError.SQL_QUERY_FAILURE.wrap(e);
		}
	}

	public static ObjectReader<DataRow> executeQuery(Connection cn, String sql, List<Object> values,
			List<Integer> types, int fetchSize) {
		Pair<ResultSet, Statement> p = executeQuery2(cn, sql, values, types, fetchSize);
		// The returned reader closes the statement and result set, but not the connection.
		return asObjectReader(p.getA(), p.getB());
	}

	public static ObjectReader<DataRow> asObjectReader(ResultSet rs, Statement smt) {
		try {
			GeneralSchema schema = new GeneralSchema(rs.getMetaData());
			return new ResultReader(schema, rs, smt);
		} catch (Throwable e) {
			// When reading the metadata fails, the resources are released here because no reader
			// exists to own them.
			close(smt, rs);
			throw DatabaseError.RESULT_SET_READ_FAILURE.wrap(e);
		}
	}

	public static List<?> toList(ResultSet rs) {
		try {
			List<Object> list = new ArrayList<Object>();
			fillList(rs, list);
			return list;
		} catch (SQLException e) {
			throw DatabaseError.RESULT_SET_READ_FAILURE.wrap(e);
		}
	}

	private static void fillList(ResultSet rs, List<Object> list) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		// A single-column result gives a list of bare values; wider results give DataRows that
		// share one schema. The result set is left open.
		if (meta.getColumnCount() == 1) {
			while (rs.next()) {
				list.add(read(rs, 1));
			}
		} else {
			GeneralSchema schema = new GeneralSchema(meta);
			while (rs.next()) {
				list.add(new DataRow(schema, rs));
			}
		}
	}

	private static void setFetchSize(PreparedStatement smt, int fetchSize) throws SQLException {
		// Zero or a negative value leaves the driver's default fetch size in place.
		if (fetchSize > 0) {
			smt.setFetchSize(fetchSize);
		}
	}

	/**
	 * 执行SQL更新操作
	 * 
	 * @param cn
	 *            待执行的数据库连接
	 * @param sql
	 *            SQL语句
	 * @return 返回SQL的执行结果
	 */
	public static int executeUpdate(Connection cn, String sql) {
		Statement smt = null;
		try {
			smt = cn.createStatement();
			return smt.executeUpdate(sql);
		} catch (SQLException e) {
			throw DatabaseError.SQL_UPDATE_FAILURE.wrap(e);
		} finally {
			close(smt);
		}
	}

	/**
	 * 传入sql和相应的参数，参数类型，执行更新操作
	 * 
	 * @param cn
	 *            待执行的数据库连接
	 * @param sql
	 *            SQL语句
	 * @param values
	 *            传入更新操作的参数
	 * @param types
	 *            传入更新操作的参数的类型
	 * @return 返回执行结果
	 */
	public static int executeUpdate(Connection cn, String sql, List<Object> values, List<Integer> types) {
		PreparedStatement smt = null;
		try {
			smt = cn.prepareStatement(sql);
			setParameters(smt, values, types);
			return smt.executeUpdate();
		} catch (SQLException e) {
			throw DatabaseError.SQL_UPDATE_FAILURE.wrap(e);
		} finally {
			close(smt);
		}
	}

	/**
	 * Rewrites the query into a count over the same FROM and WHERE, dropping the select list and
	 * the ORDER BY. For example, "select a,b from t where x=? order by a" becomes "select COUNT(*)
	 * as c from t where x=? ", and the same parameters are bound.
	 */
	public static long executeCount(Connection cn, String sql, List<Object> values, List<Integer> types) {
		int i = findSelect(sql);
		int j = findFrom(sql);
		int k = findOrderyBy(sql);
		// i is the offset just past SELECT, so i-6..i copies the keyword in its original case;
		// j..k runs from FROM up to ORDER BY or the end.
		String count_sql = sql.substring(i - 6, i) + " COUNT(*) as c " + sql.substring(j, k);
		Object count = executeScalar(cn, count_sql, values, types);
		return D.l(count);
	}

	private static int findSelect(String sql) {
		int i = findMinIndex(sql, "SELECT ", 0);
		if (i < 0) {
			throw new IscBizException(String.format(ResManager.loadKDString("没有找到SELECT关键字. sql=%s",
					"DbUtil_3", "bos-isc-util", new Object[0]), sql));
		}
		return i + "SELECT".length();
	}

	private static int findOrderyBy(String sql) {
		int i = findMinIndex(sql, "ORDER BY ", 0);
		// A missing ORDER BY gives -1, so the cut falls at the end of the string.
		return i > 0 ? i : sql.length();
	}

	public static int findFrom(String sql) {
		int i = findFrom0(sql, 0);
		// Skips a FROM that follows a non-whitespace character, such as "datefrom ", by searching
		// again after it until FROM stands alone.
		while (sql.charAt(i - 1) > ' ') {
			i = findFrom0(sql, i + 1);
		}
		return i;
	}

	private static int findFrom0(String sql, int start) {
		int j = findMinIndex(sql, "FROM ", start);
		if (j < 0) {
			throw new IscBizException(String.format(
					ResManager.loadKDString("没有找到FROM关键字. sql=%s", "DbUtil_2", "bos-isc-util", new Object[0]),
					sql));
		}
		return j;
	}

	/**
	 * Matches only all-upper or all-lower spellings of the key, not mixed case.
	 */
	public static int findMinIndex(String sql, String key, int start) {
		// Masking maps -1 (not found) to 0x7fffffff, so Math.min picks whichever spelling was found,
		// and -1 is returned only when both are absent.
		int i = sql.indexOf(key.toUpperCase(), start) & 0x7fffffff;
		int j = sql.indexOf(key.toLowerCase(), start) & 0x7fffffff;
		if (i == 0x7fffffff && j == 0x7fffffff) {
			return -1;
		}
		return Math.min(i, j);
	}

	/**
	 * Normalizes non-null values in place: narrow, then convert to the stored form for their
	 * declared SQL type. values must be mutable and types aligned with it.
	 */
	public static void ensureParameters(List<Object> values, List<Integer> types) {
		for (int i = 0; i < values.size(); i++) {
			Object value = values.get(i);
			if (value != null) {
				DataType dt = DataTypeUtil.getDataType(types.get(i));
				Object forSave = dt.forSave(dt.narrow(value));
				values.set(i, forSave);
			}
		}
	}

	/**
	 * Streams rows one at a time from an open result set; the schema is built once and shared by
	 * every row.
	 */
	private static final class ResultReader implements ObjectReader<DataRow> {

		private final GeneralSchema fschema;
		private final ResultSet frs;
		private final Statement fsmt;

		private ResultReader(GeneralSchema fschema, ResultSet frs, Statement fsmt) {
			this.fschema = fschema;
			this.frs = frs;
			this.fsmt = fsmt;
		}

		@Override
		public DataRow read() {
			try {
				// Returns null at the end, which is the end-of-data signal the toList loops rely
				// on.
				if (!frs.next()) {
					return null;
				}
				return new DataRow(fschema, frs);
			} catch (Exception e) {
				throw DatabaseError.RESULT_SET_READ_FAILURE.wrap(e);
			}
		}

		@Override
		public int getTotalCount() {
			// -1 because a forward-only stream cannot know its size in advance.
			return -1;
		}

		@Override
		public void close() {
			DbUtil.close(fsmt, frs);
		}
	}

	/**
	 * Drains the reader and closes it, even when a read throws.
	 */
	public static List<DataRow> toList(ObjectReader<DataRow> reader) {
		try {
			List<DataRow> list = new ArrayList<DataRow>();
			for (DataRow row = reader.read(); row != null; row = reader.read()) {
				list.add(row);
			}
			return list;
		} finally {
			reader.close();
		}
	}

	public static List<Map<String, Object>> toList(ObjectReader<DataRow> reader, String pk) {
		try {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (DataRow row = reader.read(); row != null; row = reader.read()) {
				Map<String, Object> item = row.toMap();
				// Copies the primary-key value under "$id"; if pk is not a column, "$id" is set to
				// whatever the map holds for that key, normally null.
				item.put("$id", item.get(pk));
				list.add(item);
			}
			return list;
		} finally {
			reader.close();
		}
	}

	/**
	 * Every row reuses one prepared statement and the same types, and is sent in a single batch;
	 * the result holds one update count per row, in order.
	 */
	public static int[] executeBatch(Connection cn, String sql, List<List<Object>> batch, List<Integer> types) {
		PreparedStatement ps = null;
		try {
			ps = cn.prepareStatement(sql);
			for (List<Object> values : batch) {
				setParameters(ps, values, types);
				ps.addBatch();
			}
			return ps.executeBatch();
		} catch (SQLException e) {
			throw DatabaseError.SQL_UPDATE_FAILURE.wrap(e);
		} finally {
			close(ps);
		}
	}

	public static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Throwable t) {
				logger.error("kd.isc.iscb.util.db.DbUtil.close(InputStream)", t);
			}
		}
	}

	public static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (Throwable t) {
				logger.error("kd.isc.iscb.util.db.DbUtil.close(OutputStream)", t);
			}
		}
	}

	public static void close(Reader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (Throwable t) {
				logger.error("kd.isc.iscb.util.db.DbUtil.close(Reader)", t);
			}
		}
	}

	/**
	 * 粗略估算一行数据占用的字节数。
	 */
	public static int calcBytes(DataRow row) {
		int size = 0;
		for (int i = 0; i < row.getFieldCount(); i++) {
			size += calcBytes(row.getKey(i), row.getValue(i));
		}
		return size;
	}

	/**
	 * 粗略估算一个字段占用的字节数。
	 */
	public static int calcBytes(String name, Object value) {
		// A rough per-field estimate made of the name length plus a payload: null adds 8, a String
		// adds 2 per char plus 16, byte[] adds its length plus 8, anything else adds 16. For
		// example, "id" with "abc" gives 2 + 6 + 16 = 24.
		if (value == null) {
			return name.length() + 4 * 2;
		}
		if (value instanceof String) {
			return name.length() + ((String) value).length() * 2 + 4 * 4;
		}
		if (value instanceof byte[]) {
			return name.length() + ((byte[]) value).length + 4 * 2;
		}
		return name.length() + 4 * 4;
	}

	/**
	 * 粗略估算对象占用的字节数。
	 */
	public static long getObjectSize(Object value) {
		// Recurses into rows, collections, maps and arrays, with each container adding a base of
		// 16. A reference cycle would recurse without end.
		if (value == null) {
			return 4;
		}
		if (value instanceof DataRow) {
			return calcBytes((DataRow) value);
		}
		if (value instanceof Collection) {
			return calcBytes((Collection<?>) value);
		}
		if (value instanceof Map) {
			return calcBytes((Map<?, ?>) value);
		}
		if (value instanceof CharSequence) {
			return ((CharSequence) value).length() * 2 + 4 * 2;
		}
		if (value instanceof byte[]) {
			return ((byte[]) value).length + 4 * 2;
		}
		if (value instanceof Object[]) {
			return calcBytes((Object[]) value);
		}
		if (value.getClass().isArray()) {
			return calcOtherArraySize(value);
		}
		return 4 * 4;
	}

	private static long calcOtherArraySize(Object array) {
		long total = 16;
		// Primitive arrays are read through reflection, so each element is boxed and counted at
		// the default 16.
		for (int j = Array.getLength(array), i = 0; i < j; i++) {
			Object value = Array.get(array, i);
			total += getObjectSize(value);
		}
		return total;
	}

	private static long calcBytes(Map<?, ?> m) {
		long total = 16;
		for (Map.Entry<?, ?> e : m.entrySet()) {
			total += getObjectSize(e.getKey());
			total += getObjectSize(e.getValue());
		}
		return total;
	}

	private static long calcBytes(Collection<?> c) {
		long total = 16;
		for (Object e : c) {
			total += getObjectSize(e);
		}
		return total;
	}

	private static long calcBytes(Object[] c) {
		long total = 16;
		for (Object e : c) {
			total += getObjectSize(e);
		}
		return total;
	}
}
