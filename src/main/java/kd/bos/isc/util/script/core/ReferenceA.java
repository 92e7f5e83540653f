/*
 * Reference kind for "@"-prefixed names. Its typed form becomes TypedReferenceA, so the kind
 * survives typing.
 */
package kd.bos.isc.util.script.core;

import kd.bos.isc.util.dt.DataType;

public class ReferenceA extends Reference {

    ReferenceA(String name) {
        super(name);
    }

    @Override
    public Reference toTypedReference(DataType type) {
        return new TypedReferenceA(name(), type);
    }

}
