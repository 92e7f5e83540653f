/*
 * Shared base for binary arithmetic operators. call routes by argument count and by the type code
 * from Numeric.normalize. Typed operands go to the abstract primitive and big-number overloads,
 * while code 0 goes to the Object[] fallback, which subclasses override for null or non-numeric
 * operands.
 */
package kd.bos.isc.util.script.feature.op.arith;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.util.Numeric;

public abstract class CalcBase implements NativeFunction, Operator {

	@Override
	public final Object call(ScriptContext ctx, Object[] args) {
		// No arguments yield null and one argument is treated as a unary use. With more arguments
		// only args[0] and args[1] take part.
		if (args.length == 0) {
			return null;
		} else if (args.length == 1) {
			return calcSingleValue(args[0]);
		}
		// args[0] and args[1] are read after this call, so any conversion normalize makes in the
		// array is what the typed overloads receive.
		int type = Numeric.normalize(args);
		if (type == Numeric.VARIANT) {
			return calc(args);
		} else {
			return calc(args[0], args[1], type);
		}
	}

	/**
	 * By default the unary form rejects the value. A null value throws NullPointerException while
	 * the message is being built.
	 */
	protected Object calcSingleValue(Object value) {
		String message = "'" + name() + " " + (value.getClass()) + ":" + value + "' is not supported";
		throw new UnsupportedOperationException(message);
	}

	/**
	 * Each code assumes matching boxed classes; LONG, for example, needs two Longs. A mismatch
	 * throws ClassCastException, and an unknown code throws UnsupportedOperationException.
	 */
	public final Object calc(Object a, Object b, int type) {
		switch (type) {
		case Numeric.INT:
			return calc(((Integer) a).intValue(), ((Integer) b).intValue());
		case Numeric.LONG:
			return calc(((Long) a).longValue(), ((Long) b).longValue());
		case Numeric.DOUBLE:
			return calc(((Double) a).doubleValue(), ((Double) b).doubleValue());
		case Numeric.BIGINT:
			return calc((BigInteger) a, (BigInteger) b);
		case Numeric.DECIMAL:
			return calc((BigDecimal) a, (BigDecimal) b);
		default:
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public final String toString() {
		return name();
	}

	protected abstract Object calc(int a, int b);

	protected abstract Object calc(long a, long b);

	protected abstract Object calc(BigInteger a, BigInteger b);

	protected abstract Object calc(BigDecimal a, BigDecimal b);

	protected abstract Object calc(double a, double b);

	protected Object calc(Object[] args) {
		throw new UnsupportedOperationException();
	}

}
