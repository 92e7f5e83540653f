/*
 * Holds an operator's name, priority and type for the parser but cannot be evaluated: call always
 * throws UnsupportedOperationException. The object can stand wherever an Operator or
 * NativeFunction is expected, but it must be replaced or handled before anything calls it.
 */
package kd.bos.isc.util.script.util;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;

public final class DummyOperator implements Operator, NativeFunction {
    private String _name;
    private int _priority;
    private int _type;

    /**
     * Builds the name from one character code; for example, '+' gives "+".
     */
    public DummyOperator(int c, int priority, int type) {
        _name = String.valueOf((char) c);
        _priority = priority;
        _type = type;
    }

    public DummyOperator(String name, int priority, int type) {
        _name = name;
        _priority = priority;
        _type = type;
    }

    @Override
    public String name() {
        return _name;
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        throw new UnsupportedOperationException("'" + _name + "' can't be evaluated!");
    }

    @Override
    public int priority() {
        return _priority;
    }

    @Override
    public int type() {
        return _type;
    }

    @Override
    public String toString() {
        return _name;
    }
}
