/*
 * Column layout built either from a list of Columns or from JDBC result set metadata, keeping
 * positional access through an array and name lookup through a map from name to index. Both
 * constructors fill the two structures together, then reject duplicate names. Only the list
 * constructor sets a table name and primary key; the metadata one leaves both null. Name lookups
 * match exact case, and the three lookup methods differ only in how a miss is reported.
 */
package kd.bos.isc.util.db;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.except.IscBizException;

public class GeneralSchema implements Schema {

	/**
	 * Insertion-ordered map from name to array position; it stays in step with fields.
	 */
	private Map<String, Integer> lookup;
	private Column[] fields;
	private String pk;
	private String name;

	public GeneralSchema(Collection<Column> fields, String pk, String name) {
		this.registerFields(fields);
		checkDuplicatedFields();
		// D.s turns pk into its string form; for a null pk the result depends on D.s.
		this.pk = D.s(pk);
		this.name = name;
	}

	public GeneralSchema(Collection<Column> fields) {
		this(fields, null, null);
	}

	public GeneralSchema(ResultSetMetaData rs) throws SQLException {
		this.registerFields(rs);
		checkDuplicatedFields();
	}

	private void registerFields(Collection<Column> fields) {
		int count = fields.size();
		this.lookup = new LinkedHashMap<String, Integer>(count << 2);
		this.fields = new Column[count];
		int i = 0;
		for (Column field : fields) {
			this.lookup.put(field.getName(), i);
			this.fields[i] = field;
			i++;
		}
	}

	private void checkDuplicatedFields() {
		// A repeated name overwrites its map entry, so the map ends up smaller than the array. For
		// example, columns a, b, a give a map of 2 entries and an array of 3.
		if (lookup.size() != fields.length) {
			throw new IllegalArgumentException("exists duplicated field name.");
		}
	}

	private void registerFields(ResultSetMetaData rs) throws SQLException {
		int count = rs.getColumnCount();
		this.lookup = new LinkedHashMap<String, Integer>(count << 1);
		this.fields = new Column[count];
		for (int i = 0; i < count; i++) {
			// Metadata columns are built from zero-based positions.
			Column field = new Column(rs, i);
			this.lookup.put(field.getName(), i);
			this.fields[i] = field;
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getQuotedName() {
		// Returns the name as is, with no quoting applied.
		return name;
	}

	@Override
	public String getPrimaryKeyName() {
		return pk;
	}

	@Override
	public Column getField(int index) {
		return this.fields[index];
	}

	@Override
	public int getIndex(String name) {
		Integer i = this.lookup.get(name);
		// -1 marks an unknown name; getField(name) throws for the same case and findField returns
		// null.
		if (i == null) {
			return -1;
		}
		return i;
	}

	@Override
	public Column getField(String name) {
		Integer i = this.lookup.get(name);
		if (i != null) {
			return this.fields[i];
		}

		throw new IscBizException(String.format(ResManager.loadKDString("字段（%s）不存在！",
	            "GeneralSchema_2", "bos-isc-util", new Object[0]), name));
	}

	@Override
	public Column findField(String column) {
		Integer i = this.lookup.get(column);
		return (i == null ? null : this.fields[i]);
	}

	@Override
	public boolean hasField(String key) {
		return lookup.containsKey(key);
	}

	@Override
	public int getFieldCount() {
		return this.fields.length;
	}

}
