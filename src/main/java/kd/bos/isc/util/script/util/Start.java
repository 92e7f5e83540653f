/*
 * Opens a block under a name and holds the BlockEnd that closes it, so a closer can be checked
 * against end(). The name comes from a string or from one character code.
 */
package kd.bos.isc.util.script.util;

import kd.bos.isc.util.script.core.BlockEnd;
import kd.bos.isc.util.script.core.BlockStart;

public final class Start implements BlockStart {
    private String _name;
    private BlockEnd _end;

    public Start(String name, BlockEnd end) {
        _name = name;
        _end = end;
    }

    public Start(int c, BlockEnd end) {
        _name = String.valueOf((char) c);
        _end = end;
    }

    @Override
    public String name() {
        return _name;
    }

    @Override
    public BlockEnd end() {
        return _end;
    }

    @Override
    public String toString() {
        return _name;
    }
}
