/*
 * Builds a StreamingVisitor from an item expression and an optional count expression. Length 3
 * takes count at 0 and item at 1; length 2 takes item at 0; the count defaults to -1.
 */
package kd.bos.isc.util.script.feature.control.stream;

import javax.script.ScriptException;

import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Statement;

public class Streaming
        implements Constructor {
    public String name() {
        return "streaming";
    }

    public Object analyze(Statement s, Position pos) throws ScriptException {
        Object item_expr = pos.getOperand(s, s.length() == 2 ? 0 : 1);
        Object count_expr = s.length() == 3
                ? pos.getOperand(s, 0) : Integer.valueOf(-1);
        return new StreamingVisitor(item_expr, count_expr);
    }
}
