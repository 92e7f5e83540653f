/*
 * Wraps a bare name as an Identifier; name() and toString() both return the string given to the
 * constructor, unchanged.
 */
package kd.bos.isc.util.script.util;

import kd.bos.isc.util.script.core.Identifier;

public final class DummyIdentifier implements Identifier {
    private String _name;

    public DummyIdentifier(String name) {
        _name = name;
    }

    @Override
    public String name() {
        return _name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
