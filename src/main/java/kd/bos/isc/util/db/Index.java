/*
 * Serializable description of a table index: its table, name, ordered columns with their sort
 * direction, uniqueness and type. The map constructor reads the upper-case keys TABLE_NAME,
 * INDEX_NAME, COLUMNS, IS_UNIQUE and TYPE, where COLUMNS holds maps with COLUMN_NAME and
 * ASC_OR_DESC. The other constructor keeps the given column list by reference.
 */
package kd.bos.isc.util.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.misc.Pair;

public class Index implements Serializable {
	private static final long serialVersionUID = -5809782578272943999L;
	private String tableName; // 表名称
	private String indexName; // 索引名称
	private List<Pair<String, String>> columns; // 数据列列表（列名称，及升序或降序）
	private boolean is_unique; // 是否唯一
	private String type; // 类型

	public Index(Map<String, Object> params) {
		tableName = D.s(params.get("TABLE_NAME"));
		indexName = D.s(params.get("INDEX_NAME"));
		// Unchecked cast; a missing COLUMNS entry makes list null and fails on size().
		List<Map<String, String>> list = (List<Map<String, String>>) params.get("COLUMNS");
		columns = new ArrayList<Pair<String, String>>(list.size());
		for (Map<String, String> column : list) {
			Pair<String, String> p = new Pair<String, String>(column.get("COLUMN_NAME"),
					column.get("ASC_OR_DESC"));
			columns.add(p);
		}
		// D.x converts the stored value to a boolean.
		is_unique = D.x(params.get("IS_UNIQUE"));
		type = D.s(params.get("TYPE"));
	}

	public Index(String tableName, String indexName, List<Pair<String, String>> columns, boolean isUnique,
			String type) {
		super();
		this.tableName = tableName;
		this.indexName = indexName;
		this.columns = columns;
		is_unique = isUnique;
		this.type = type;
	}

	public String getTableName() {
		return tableName;
	}

	public String getIndexName() {
		return indexName;
	}

	public List<Pair<String, String>> getColumns() {
		return columns;
	}

	public boolean isUnique() {
		return is_unique;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		// JSON-like text with single quotes, meant for reading rather than parsing.
		return "{'tableName':'" + tableName + "', 'indexName':'" + indexName + "', 'columns':" + columns
				+ ", 'isUnique':" + is_unique + ", 'type':'" + type + "'}";
	}
}
