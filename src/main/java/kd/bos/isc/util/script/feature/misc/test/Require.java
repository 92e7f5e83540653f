/*
 * Builds the script statement require, which checks at run time that each operand evaluates to a
 * non-null value. Operands are captured once when the statement is analyzed. The returned
 * evaluator re-evaluates them on every run and throws IscBizException naming the first operand
 * that is null.
 */
package kd.bos.isc.util.script.feature.misc.test;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Statement;

public class Require implements Constructor {
    @Override
    public String name() {
        return "require";
    }

    @Override
    public Object analyze(final Statement statement, Position pos) throws ScriptException {
        // The array has one slot fewer than the statement length; each slot holds the operand
        // fetched through pos, not its value.
        final Object[] args = new Object[statement.length() - 1];
        for (int i = 0; i < args.length; i++) {
            args[i] = pos.getOperand(statement, i);
        }
        return new Evaluator() {
            @Override
            public Object eval(ScriptContext ctx) {
                // Evaluation runs left to right and stops at the first null, so later operands are
                // never evaluated; when every operand passes, the statement yields null.
                for (Object arg : args) {
                    Object value = Util.eval(ctx, arg);
                    if (value == null) {
                        throw new IscBizException(arg + " is null!");
                    }
                }
                return null;
            }


            @Override
            public String toString() {
                // Renders the statement as require(a, b) from the captured operands, putting ", "
                // only between them.
                StringBuilder sb = new StringBuilder(Require.this.name()).append('(');
                boolean first = true;
                for (Object o : args) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append(", ");
                    }
                    sb.append(o);
                }
                sb.append(')');
                return sb.toString();
            }
        };
    }
}
