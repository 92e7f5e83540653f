/*
 * Field names of a Tuple, in order. indexOf gives the position of a name, or -1 when the schema
 * does not hold it.
 */
package kd.bos.isc.util.script.data;

import java.util.Arrays;

public final class Schema {

	private final String[] fields;

	public Schema(String[] fields) {
		this.fields = fields;
	}

	public int indexOf(String field) {
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].equals(field)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public String toString() {
		return Arrays.toString(fields);
	}
}
