/*
 * Typed form of ReferenceA, for "@"-prefixed names, so the kind survives typing and retyping.
 */
package kd.bos.isc.util.script.core;

import kd.bos.isc.util.dt.DataType;

public class TypedReferenceA extends TypedReference {

	TypedReferenceA(String name, DataType type) {
		super(name, type);
	}

	@Override
	public Reference toTypedReference(DataType type) {
		return new TypedReferenceA(name(), type);
	}

}
