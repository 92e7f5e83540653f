/*
 * Typed form of AtReference, for "@"-prefixed names, so the kind survives typing and retyping.
 */
package kd.bos.isc.util.script.core;

import kd.bos.isc.util.dt.DataType;

public class TypedAtReference extends TypedReference {

	TypedAtReference(String name, DataType type) {
		super(name, type);
	}

	@Override
	public Reference toTypedReference(DataType type) {
		return new TypedAtReference(name(), type);
	}

}
