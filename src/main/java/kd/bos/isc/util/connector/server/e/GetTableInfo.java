/*
 * Answers "get_table_info" with a description of one table: its name repeated under several keys,
 * type "TABLE", and a property list built from its columns. Access is checked before any metadata
 * is read, and a denied table or one with no columns raises the same not-found error. Columns and
 * primary keys come from GetTable's lookups and are assembled into a Table. Each Column is then
 * turned into a map, and the list is sorted by name. The connection is disposed on every path.
 */
package kd.bos.isc.util.connector.server.e;

import java.sql.Connection;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.connector.server.AbstractCommandExecutor;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.db.Column;
import kd.bos.isc.util.db.Table;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.except.IscBizException;

public class GetTableInfo extends AbstractCommandExecutor {

	@Override
	public String getCommand() {
		 
		return "get_table_info";
	}

	@Override
	protected Map<String, Object> exec(ConnectorContext ctx, Map<String, Object> params) {
		Connection cn = ctx.getConnection( );
		try {

			String table_name = D.s(params.get("name"));
			if (!ctx.isValid(table_name, ConnectorContext.Operation.WRITE) && !ctx.isValid(table_name, ConnectorContext.Operation.READ)) {
				// The message says the table does not exist, so to the caller a table denied
				// access looks the same as a missing one.
				throw new IscBizException(
						String.format(ResManager.loadKDString("数据表（%s）不存在。", "GetTableInfo_2", "bos-isc-util"), table_name));
			}
			Map<String, Object> meta = new HashMap<String, Object>();
			meta.put("full_name", table_name);
			meta.put("name", table_name);
			meta.put("type", "TABLE");
			meta.put("table_name", table_name);
			meta.put("title", table_name);
			Table table = getTable(cn, table_name);
			meta.put("properties", getProperties(table));
			return meta;
		} finally {
			ctx.dispose(cn);
		}
	}

	private Table getTable(Connection cn, String table_name) {
		DbInfo db = new DbInfo(cn);
		List<Map<String, Object>> fields = GetTable.getFields(db, table_name);
		// No columns under any of the three case spellings is treated as the table not existing.
		if (fields.size() == 0) {
			throw new IscBizException(
					String.format(ResManager.loadKDString("数据表（%s）不存在。", "GetTableInfo_2", "bos-isc-util"), table_name));
		}
		List<String> pks = GetTable.getPrimaryKeys(db, table_name);
		return new Table(table_name, '"', fields, pks);
	}

	private static Object getProperties(Table table) {
		// Each entry takes its "label" from getRealName and its key and nullable flags from the
		// Column as built by Table.
		List<Map<String, Object>> properties = new ArrayList<Map<String, Object>>(table.getFieldCount());
		for (int i = 0; i < table.getFieldCount(); i++) {
			Column c = table.getField(i);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", c.getName());
			item.put("label", c.getRealName());
			item.put("data_type", c.getDataType().toString());
			item.put("is_primary_key", Boolean.valueOf(c.isPrimaryKey()));
			item.put("is_nullable", Boolean.valueOf(c.isNullable()));
			properties.add(item);
		}
		sortProperties(properties);
		return properties;
	}

	private static void sortProperties(List<Map<String, Object>> list) {

		// Entries are sorted by "name" with a Collator for Locale.CHINA, a locale-aware order
		// rather than the plain code-point order of String.compareTo.
		Collections.sort(list, new Comparator<Map<String, Object>>() {

			@Override
			public int compare(Map<String, Object> o1, Map<String, Object> o2) {
				String ta = (String) o1.get("name");
				String tb = (String) o2.get("name");
				return GetTableInfo.STRING_COMPARATOR.compare(ta, tb);
			}
		});
	}

	private static final Collator STRING_COMPARATOR = Collator.getInstance(Locale.CHINA);
}
