/*
 * Splits a string with a regular expression and returns the pieces as a fixed-size list. The
 * separator defaults to "," and the limit to 0, meaning no limit. Operands are resolved at
 * analysis time and evaluated each time the Evaluator runs.
 */
package kd.bos.isc.util.script.feature.control.stream;

import java.util.Arrays;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.analyzer.expr.ConstructorProxy;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Statement;

/**
 * 切分字符串
 */
public class Split
        implements Constructor {

    @Override
    public String name() {
        return "split";
    }

    @Override
    public String toString() {
        return name();
    }

    public Object analyze(Statement statement, final Position pos)
            throws ScriptException {
        final Object stub;
        final Object sep;
        final Object max;
        // last is the index of the source in the ConstructorProxy form. For length 2 it is 0, so
        // only the source is given. For length 4 it is 2, with the separator at 0 and the limit at
        // 1.
        int last = statement.length() - 2;
        if ((statement.get(0) instanceof ConstructorProxy)) {
            stub = pos.getOperand(statement, last);
            sep = last > 0 ? pos.getOperand(statement, 0) : ",";
            max = last > 1 ? pos.getOperand(statement, 1) : Integer.valueOf(0);
        } else {
            stub = pos.getOperand(statement, 0);
            sep = last > 0 ? pos.getOperand(statement, 1) : ",";
            max = last > 1 ? pos.getOperand(statement, 2) : Integer.valueOf(0);
        }
        return new Evaluator() {
            public Object eval(ScriptContext ctx) {
                String s = D.s(Util.eval(ctx, stub));
                if (s == null) {
                    // A null source string yields null rather than an empty list.
                    return null;
                }
                String reg = D.s(Util.eval(ctx, sep));
                // The separator is checked as a pattern against the program's context before it is
                // used as a regex.
                Util.checkPatternStr(((LifeScriptContext) ctx).getProgram().getContext(), reg);
                int limit = D.i(Util.eval(ctx, max));
                // A positive limit caps the piece count, so "a,b,c" with limit 2 gives ["a",
                // "b,c"]. With 0 or less, plain split drops trailing empty strings.
                if (limit > 0) {
                    return Arrays.asList(s.split(reg, limit));
                }
                return Arrays.asList(s.split(reg));
            }
        };
    }
}
