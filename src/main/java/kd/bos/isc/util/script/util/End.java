/*
 * Marks the close of a block by a name, built from a string or from one character code such as
 * ')', and prints as that name.
 */
package kd.bos.isc.util.script.util;

import kd.bos.isc.util.script.core.BlockEnd;

public final class End implements BlockEnd {
    private String _name;

    public End(String name) {
        _name = name;
    }

    public End(int c) {
        _name = String.valueOf((char) c);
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
