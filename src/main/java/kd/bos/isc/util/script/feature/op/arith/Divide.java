/*
 * Implements / as a singleton. Every typed overload returns a Double, so 7 / 2 gives 3.5, and
 * division by zero gives Infinity or NaN instead of throwing. BigInteger and BigDecimal operands
 * are reduced to double first. A null operand yields null.
 */
package kd.bos.isc.util.script.feature.op.arith;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class Divide extends CalcBase {

	private Divide() {
	}

	public static final Divide INS = new Divide();

	@Override
	public String name() {
		return "/";
	}

	@Override
	protected Object calc(int a, int b) {
		return ((double) a) / b;
	}

	@Override
	protected Object calc(long a, long b) {
		return ((double) a) / b;
	}

	@Override
	protected Object calc(double a, double b) {
		return a / b;
	}

	@Override
	protected Object calc(BigInteger a, BigInteger b) {
		return a.doubleValue() / b.doubleValue();
	}

	@Override
	protected Object calc(BigDecimal a, BigDecimal b) {
		return a.doubleValue() / b.doubleValue();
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
