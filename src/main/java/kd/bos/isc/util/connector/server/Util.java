/*
 * Checks whether a connector may run a given SQL statement, and also offers helpers for parsing
 * key=value text and handing tasks to an executor. checkPermission gets the statement's main table
 * from getTableName, which picks a parser by the leading keyword. It then collects every table
 * named after FROM or JOIN and runs each through isValid before logging the call. Only the main
 * table is checked against the requested operation; every other referenced table must be readable.
 */
package kd.bos.isc.util.connector.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.except.IscBizException;

public class Util {

	/**
	 * Throws IscBizException on the first refused table, and in that case nothing is logged.
	 */
	public static void checkPermission(ConnectorContext ctx, String sql, Map<String, Object> params,
			ConnectorContext.Operation op) {
		String table_name = getTableName(sql);
		if (!isValid(ctx, op, table_name)) {
			throw new IscBizException(String.format(ResManager.loadKDString( "非法访问：%s", "Util_3", "bos-isc-util"),table_name));
		}
		// Every other table the statement reads, in joins, unions and subqueries, must be readable.
		for (String name : getReadTableNames(sql)) {
			// A table that is also the main target is checked with the requested operation rather
			// than READ, so a statement reading from the table it changes needs that operation on
			// it.
			if (!isValid(ctx, name.equalsIgnoreCase(table_name) ? op : ConnectorContext.Operation.READ, name)) {
				throw new IscBizException(String.format(ResManager.loadKDString( "非法访问：%s", "Util_3", "bos-isc-util"),name));
			}
		}

		String command = D.s(params.get("command"));
		ctx.logger(command, sql, params);
	}

	private static final Pattern FROM_OR_JOIN = Pattern.compile("\\b(from|join)\\s+", Pattern.CASE_INSENSITIVE);

	private static final Pattern END_OF_FROM = Pattern.compile("\\)|\\b(where|group|order|having|union|join|limit)\\b",
			Pattern.CASE_INSENSITIVE);

	/**
	 * The table after each FROM or JOIN in the SQL, and each further item of a FROM list.
	 */
	private static List<String> getReadTableNames(String sql) {
		List<String> names = new ArrayList<String>();
		Matcher m = FROM_OR_JOIN.matcher(sql);
		while (m.find()) {
			String rest = sql.substring(m.end());
			// For "select a from T1 x, T2 y where b=1" the FROM text is cut at "where", giving the
			// items "T1 x" and " T2 y". A JOIN names a single table, so its whole tail is one
			// item.
			String[] items = "join".equalsIgnoreCase(m.group(1)) ? new String[] { rest } : END_OF_FROM.split(rest, 2)[0].split(",");
			for (String item : items) {
				// The first token before a blank or bracket is the name. An item opening with "("
				// yields an empty token and is skipped, and the FROM inside it is found by a later
				// match.
				String name = item.trim().split("[\\s()]", 2)[0];
				if (name.length() > 0) {
					names.add(name);
				}
			}
		}
		return names;
	}

	/**
	 * The two hub tables are decided before ctx is asked, so the context cannot grant other access
	 * to them. Other T_ISC_ or T_ISCB_ tables that the context refuses stay readable, and this
	 * prefix test is case-sensitive.
	 */
	private static boolean isValid(ConnectorContext ctx, ConnectorContext.Operation op, String table_name) {
		if ("T_ISC_HUB_SERVER".equalsIgnoreCase(table_name)) {
			return false;
		}

		if ("T_ISC_HUB_PERMIT".equalsIgnoreCase(table_name)) {
			return ConnectorContext.Operation.READ == op;
		}

		if (ctx.isValid(table_name, op)) {
			return true;
		}

		if (!(table_name.startsWith("T_ISC_") || table_name.startsWith("T_ISCB_"))) {
			return false;
		}

		return ConnectorContext.Operation.READ == op;
	}

	public static String getTableName(String sql) {
		// Only all-lowercase or all-uppercase keywords at the very start are recognised; anything
		// else ends in IllegalArgumentException.
		if (sql.startsWith("select") || sql.startsWith("SELECT")) {
			return getFromSelect(sql);
		}

		if (sql.startsWith("update") || sql.startsWith("UPDATE")) {
			return getFromUpdate(sql);
		}

		// DELETE FROM has the same shape as SELECT ... FROM, so the select parser finds its table.
		if (sql.startsWith("delete") || sql.startsWith("DELETE")) {
			return getFromSelect(sql);
		}

		if (sql.startsWith("insert") || sql.startsWith("INSERT")) {
			return getFromInsert(sql);
		}

		if (sql.startsWith("create table ") || sql.startsWith("CREATE TABLE ")) {
			// The name lies between the keyword and the first '(', so the statement needs a column
			// list.
			int i = "create table ".length();
			int i2 = sql.indexOf('(');
			return sql.substring(i, i2).trim();
		}

		if (sql.startsWith("truncate table ") || sql.startsWith("TRUNCATE TABLE ")) {
			int i = "truncate table ".length();
			return sql.substring(i).trim();
		}

		throw new IllegalArgumentException(sql);
	}

	private static String getFromInsert(String sql) {
		int i = sql.indexOf("into ");
		if (i < 0) {
			i = sql.indexOf("INTO ");
		}

		if (i < 0) {
			throw new IllegalArgumentException(sql);
		}

		// The name ends at a blank or at the '(' of a column list.
		return sql.substring(i + "into ".length()).trim().split("[\\s(]", 2)[0];
	}

	private static String getFromUpdate(String sql) {
		int i = DbUtil.findMinIndex(sql, "set ", 0);

		if (i < 0) {
			throw new IllegalArgumentException(sql);
		}

		// Takes everything between "update " and the index that DbUtil.findMinIndex reports for
		// "set ", trimmed.
		return sql.substring("update ".length(), i).trim();
	}

	private static boolean isQNameChar(char c) {
		if (c >= 'A' && c <= 'Z') {
			return true;
		}
		if (c >= 'a' && c <= 'z') {
			return true;
		}
		if (c >= '0' && c <= '9') {
			return true;
		}
		// '(' counts as a name character, so the scan in getFromSelect stops at a subquery's
		// opening bracket.
		if (c == '_' || c == '.' || c == '"' || c == '@' || c == '(') {
			return true;
		}

		return false;
	}

	private static String getFromSelect(String sql) {

		int i = DbUtil.findFrom(sql);

		for (i += "from ".length(); i < sql.length() && !isQNameChar(sql.charAt(i)); i++)
			;

		// For "select * from (select a from T1) t" the bracketed text "select a from T1" is parsed
		// again, giving T1.
		if (sql.charAt(i) == '(') {
			i++;

			int j = findRightBracket(sql, i);

			if (j <= sql.length()) {
				String subQuery = sql.substring(i, j).trim();
				return getFromSelect(subQuery);
			}

		} else {
			int j = findEndOfTableName(sql, i);
			if (j <= sql.length()) {
				return sql.substring(i, j).trim();
			}
		}

		throw new IllegalArgumentException(sql);
	}

	private static int findEndOfTableName(String sql, int i) {
		int j = i + 1;
		for (; j < sql.length() && isQNameChar(sql.charAt(j)); j++) {
		}

		return j;
	}

	/**
	 * Returns the index of the ')' that closes the bracket opened just before i, counting nested
	 * pairs, or sql.length() when none closes it.
	 */
	private static int findRightBracket(String sql, int i) {
		int count = 1;
		int j = i;
		for (; j < sql.length(); j++) {
			char c = sql.charAt(j);

			if (c == '(') {
				count++;
				continue;
			}

			if (c == ')') {
				count--;
				if (count == 0) {
					break;
				}
			}
		}
		return j;
	}

	public static Map<String, String> ini2map(String config) {
		Map<String, String> map = new HashMap<>();

		// Splitting on CR and LF separately leaves empty lines for CRLF text; they hold no '=' and
		// are dropped.
		for (String line : config.split("\\r|\\n")) {

			if (line == null || line.startsWith("#")) {
				continue;
			}

			int i = line.indexOf('=');
			// Needs a non-empty key before '='. Lines with a blank key or value are skipped, and a
			// repeated key keeps its last value.
			if (i > 0) {
				String name = line.substring(0, i).trim();
				String value = line.substring(i + 1).trim();
				if (name.length() > 0 && value.length() > 0) {
					map.put(name, value);
				}
			}
		}

		return map;
	}

	public static void asyncExecTask(Runnable task) {
		TaskExecutor.INSTANCE.get().execute(task);
	}

}
