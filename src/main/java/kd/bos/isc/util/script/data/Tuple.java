/*
 * A fixed row of values whose fields are named by a Schema. Two tuples are equal when their values
 * are equal in order, whatever their schemas, so a tuple can serve as a grouping key.
 */
package kd.bos.isc.util.script.data;

import java.util.Arrays;

public final class Tuple {

	private final Schema schema;
	private final Object[] values;

	public Tuple(Schema schema, Object[] values) {
		this.schema = schema;
		this.values = values;
	}

	public int size() {
		return values.length;
	}

	public Object get(int index) {
		return values[index];
	}

	public Schema getSchema() {
		return schema;
	}

	@Override
	public int hashCode() {
		return Arrays.deepHashCode(values);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Tuple)) {
			return false;
		}
		return Arrays.deepEquals(values, ((Tuple) obj).values);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(values[i]);
		}
		return sb.append(')').toString();
	}
}
