/*
 * Contract for a column layout: positional and named access to Columns, an optional table name and
 * primary key, and three ways to look up a name that differ in how they report a miss.
 */
package kd.bos.isc.util.db;

public interface Schema {

	/**
	 * 表名
	 */
	public String getName();

	public String getQuotedName();

	/**
	 * 主键的列名。
	 */
	public String getPrimaryKeyName();

	public int getIndex(String name);

	public Column getField(int index);

	public Column getField(String name);

	public Column findField(String column);

	public int getFieldCount();

	public boolean hasField(String key);
}
