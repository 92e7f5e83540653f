/*
 * Implements ** through Math.pow, so every numeric result is a Double; 2 ** 3 gives 8.0, and big
 * numbers are reduced to double first. There is no shared instance, unlike the other arithmetic
 * operators.
 */
package kd.bos.isc.util.script.feature.op.arith;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class Power extends CalcBase {

	@Override
	public String name() {
		return "**";
	}

	@Override
	protected Object calc(int a, int b) {
		return Math.pow(a, b);
	}

	@Override
	protected Object calc(long a, long b) {
		return Math.pow(a, b);
	}

	@Override
	protected Object calc(double a, double b) {
		return Math.pow(a, b);
	}

	@Override
	protected Object calc(BigDecimal a, BigDecimal b) {
		return Math.pow(a.doubleValue(), b.doubleValue());
	}

	@Override
	protected Object calc(BigInteger a, BigInteger b) {
		return Math.pow(a.doubleValue(), b.doubleValue());
	}

	@Override
	protected Object calc(Object[] args) {
		// The null exponent is checked first and gives 1.0, so null ** null is 1.0 while null ** 2
		// is null.
		if (args[1] == null) {
			return 1.0D;
		} else if (args[0] == null) {
			return null;
		}
		return Util.calc(args[0], args[1], this);
	}

	@Override
	public int type() {
		return TYPE_INFIX2;
	}

	@Override
	public int priority() {
		return PRIORITY_POWER;
	}

}
