/*
 * Implements % for integer kinds only. Double and BigDecimal operands throw
 * UnsupportedOperationException, and a null operand yields null.
 */
package kd.bos.isc.util.script.feature.op.arith;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class Remainder extends CalcBase {

    @Override
    public String name() {
        return "%";
    }

    @Override
    protected Object calc(int a, int b) {
        // Java % takes the sign of the dividend, so -7 % 3 is -1. A zero divisor throws
        // ArithmeticException.
        return a % b;
    }

    @Override
    protected Object calc(long a, long b) {
        return a % b;
    }

    @Override
    protected Object calc(double a, double b) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected BigInteger calc(BigInteger a, BigInteger b) {
        // remainder takes the sign of the dividend like the int and long forms, so -7 % 3 is -1.
        // A zero divisor throws ArithmeticException.
        return a.remainder(b);
    }

    @Override
    protected BigDecimal calc(BigDecimal a, BigDecimal b) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected Object calc(Object[] args) {
        if (args[0] == null || args[1] == null) {
            return null;
        }
        return Util.calc(args[0], args[1], this);
    }

    @Override
    public int type() {
        return TYPE_INFIX;
    }

    @Override
    public int priority() {
        return PRIORITY_MULTIPLE;
    }

}
