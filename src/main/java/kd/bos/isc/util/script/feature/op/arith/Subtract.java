/*
 * Implements the binary and unary - operator as a shared singleton, the counterpart of Add.
 * Numeric operands reach the typed calc overloads through CalcBase.call. calc(Object[]) handles
 * nulls, dates and time spans, sets and maps before passing leftovers to Util.calc. The unary form
 * negates numbers and time spans.
 */
package kd.bos.isc.util.script.feature.op.arith;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.isc.util.script.feature.tool.date.DateAdd;
import kd.bos.isc.util.script.feature.tool.date.TimeSpan;
import kd.bos.isc.util.script.util.Numeric;

public final class Subtract extends CalcBase {
	private static final String _name = "-";

	private Subtract() {
	}

	public static final Subtract INS = new Subtract();

	@Override
	public String name() {
		return _name;
	}

	/**
	 * int and long subtraction wraps on overflow like Java arithmetic.
	 */
	@Override
	protected Object calc(int a, int b) {
		return a - b;
	}

	@Override
	protected Object calc(long a, long b) {
		return a - b;
	}

	@Override
	protected Object calc(double a, double b) {
		return a - b;
	}

	@Override
	protected BigInteger calc(BigInteger a, BigInteger b) {
		return a.subtract(b);
	}

	@Override
	protected BigDecimal calc(BigDecimal a, BigDecimal b) {
		return a.subtract(b);
	}

	@Override
	protected Object calc(Object[] args) {
		Object a = args[0];
		Object b = args[1];
		// As with +, null counts as nothing: x - null is x and null - x is -x.
		if (b == null) {
			return a;
		}
		if (a == null) {
			return negate(b);
		}
		if (a instanceof Date && b instanceof TimeSpan) {
			return DateAdd.calc((Date) a, ((TimeSpan) b).negate());
		} else if (a instanceof TimeSpan && b instanceof TimeSpan) {
			return TimeSpan.add((TimeSpan) a, ((TimeSpan) b).negate());
		} else if (a instanceof Set && b instanceof Set) {
			Set<Object> set = new HashSet<Object>((Set<?>) a);
			set.removeAll((Set<?>) b);
			return set;
		} else if (a instanceof Map && (b instanceof Map || b instanceof Collection)) {
			// The keys of b, or the elements of a collection b, are removed from a copy of a.
			Map<Object, Object> map = new LinkedHashMap<Object, Object>((Map<?, ?>) a);
			map.keySet().removeAll(b instanceof Map ? ((Map<?, ?>) b).keySet() : (Collection<?>) b);
			return map;
		}
		return Util.calc(a, b, this);
	}

	/**
	 * Unary -.
	 */
	@Override
	protected Object calcSingleValue(Object value) {
		return negate(value);
	}

	/**
	 * A number keeps its kind (Short and Byte become Integer), a TimeSpan is negated field by field
	 * and null stays null; anything else is not supported.
	 */
	public static Object negate(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			return Numeric.negate((Number) value);
		}
		if (value instanceof TimeSpan) {
			return ((TimeSpan) value).negate();
		}
		throw new UnsupportedOperationException("'-" + value.getClass().getName() + ":" + value + "' is not supported");
	}

	@Override
	public int type() {
		return TYPE_PREFIX | TYPE_INFIX;
	}

	@Override
	public int priority() {
		return PRIORITY_PLUS;
	}

}
