/*
 * Implements &+, an addition that yields null when either operand is null and otherwise returns
 * whatever Add.INS.call returns. Unlike +, where null + 5 is 5, null &+ 5 is null.
 */
package kd.bos.isc.util.script.feature.op.arith;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;

/**
 * 非空加
 *
 */
public class AndAdd implements Operator, NativeFunction {
    private static final String _name = "&+";

    @Override
    public String name() {
        return _name;
    }

    @Override
    public int type() {
        return TYPE_INFIX;
    }

    @Override
    public int priority() {
        return PRIORITY_PLUS;
    }

    /**
     * At least two arguments are expected, since args[1] is read without a length check.
     */
    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        if (args[0] == null || args[1] == null) {
            return null;
        }
        return Add.INS.call(ctx, args);
    }
}
