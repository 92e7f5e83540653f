/*
 * Marks the end of a statement under a name such as ';' or ',', built from a string or one
 * character code, and prints as that name.
 */
package kd.bos.isc.util.script.util;

import kd.bos.isc.util.script.core.StatementEnd;

public final class Terminator implements StatementEnd {
    private String _name;

    public Terminator(String name) {
        _name = name;
    }

    public Terminator(int c) {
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
