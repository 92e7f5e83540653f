/*
 * Implements * as a singleton. int and long products wrap on overflow like plain Java arithmetic,
 * doubles follow IEEE rules, and BigInteger and BigDecimal products are exact. A null operand
 * yields null, and other non-numeric pairs go to Util.calc.
 */
package kd.bos.isc.util.script.feature.op.arith;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class Multiply extends CalcBase {

	private Multiply() {

	}

	public static final Multiply INS = new Multiply();

	@Override
	public String name() {
		return "*";
	}

	@Override
	protected Object calc(int a, int b) {
		return a * b;
	}

	@Override
	protected Object calc(long a, long b) {
		return a * b;
	}

	@Override
	protected Object calc(double a, double b) {
		return a * b;
	}

	@Override
	protected Object calc(BigInteger a, BigInteger b) {
		return a.multiply(b);
	}

	@Override
	protected BigDecimal calc(BigDecimal a, BigDecimal b) {
		return a.multiply(b);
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
