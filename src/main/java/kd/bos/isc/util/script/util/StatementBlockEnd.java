/*
 * A single shared close-brace token that counts as both a block end and a statement end, always
 * named "}".
 */
package kd.bos.isc.util.script.util;

import kd.bos.isc.util.script.core.BlockEnd;
import kd.bos.isc.util.script.core.StatementEnd;

public final class StatementBlockEnd implements BlockEnd, StatementEnd {
    /**
     * The only instance, since the constructor is private, so comparing a token with == against
     * INS identifies it.
     */
    public static final BlockEnd INS = new StatementBlockEnd();

    private StatementBlockEnd() {
    }

    @Override
    public String name() {
        return "}";
    }

    @Override
    public String toString() {
        return name();
    }
}
