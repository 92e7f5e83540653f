/*
 * List that narrows every element it is given to its DataType.
 */
package kd.bos.isc.util.dt;

import java.util.ArrayList;
import java.util.Collection;

public class TypedArray extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;

	private final DataType type;

	public TypedArray(DataType type) {
		this.type = type;
	}

	@Override
	public boolean add(Object e) {
		return super.add(type.narrow(e));
	}

	/**
	 * ArrayList.addAll does not go through add, so each element is added here.
	 */
	@Override
	public boolean addAll(Collection<?> c) {
		for (Object e : c) {
			add(e);
		}
		return !c.isEmpty();
	}
}
