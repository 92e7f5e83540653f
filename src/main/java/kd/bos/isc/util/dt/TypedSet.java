/*
 * Insertion-ordered set that narrows every element it is given to its DataType; addAll goes
 * through add.
 */
package kd.bos.isc.util.dt;

import java.util.LinkedHashSet;

public class TypedSet extends LinkedHashSet<Object> {
	private static final long serialVersionUID = 1L;

	private final DataType type;

	public TypedSet(DataType type) {
		this.type = type;
	}

	@Override
	public boolean add(Object e) {
		return super.add(type.narrow(e));
	}
}
