/*
 * One row copied out of a result set: the values sit in an array in column order and the shared
 * GeneralSchema maps the lower-case column names to their positions. Every value is read through
 * DbUtil.read, so LOB columns arrive as byte[] or String and stay usable after the cursor moves
 * on. Scripts read a row through the Context interface (row.fname or row["fname"]); writes are
 * refused, as in connector.Response.
 */
package kd.bos.isc.util.db;

import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.isc.util.script.context.Context;

public class DataRow implements Context {

	private GeneralSchema schema;
	private Object[] values;

	/**
	 * Copies the current row of rs; the caller has already moved the cursor onto it.
	 */
	public DataRow(GeneralSchema schema, ResultSet rs) {
		this.schema = schema;
		int count = schema.getFieldCount();
		this.values = new Object[count];
		for (int i = 0; i < count; i++) {
			values[i] = DbUtil.read(rs, i + 1);
		}
	}

	/**
	 * 按列名（小写）取值，列不存在时返回null。
	 */
	@Override
	public Object get(String name) {
		int i = schema.getIndex(name);
		return i < 0 ? null : values[i];
	}

	@Override
	public boolean set(String name, Object value) {
		return false;
	}

	@Override
	public boolean contains(String name) {
		return schema.hasField(name);
	}

	public Object getValue(int index) {
		return values[index];
	}

	public String getKey(int index) {
		return schema.getField(index).getName();
	}

	public int getFieldCount() {
		return values.length;
	}

	/**
	 * A new map in column order on every call, so the caller may change it freely.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>(values.length << 1);
		for (int i = 0; i < values.length; i++) {
			map.put(getKey(i), values[i]);
		}
		return map;
	}

	@Override
	public String toString() {
		return toMap().toString();
	}
}
