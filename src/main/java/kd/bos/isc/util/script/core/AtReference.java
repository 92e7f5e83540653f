/*
 * Reference kind for "@"-prefixed names. Its typed form becomes TypedAtReference, so the kind
 * survives typing.
 */
package kd.bos.isc.util.script.core;

import kd.bos.isc.util.dt.DataType;

public class AtReference extends Reference {

    AtReference(String name) {
        super(name);
    }

    @Override
    public Reference toTypedReference(DataType type) {
        return new TypedAtReference(name(), type);
    }

}
