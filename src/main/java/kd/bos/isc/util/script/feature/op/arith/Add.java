/*
 * Implements the binary + operator as a shared singleton. Numeric operands reach the typed calc
 * overloads through CalcBase.call once Numeric.normalize picks a type code. Anything else falls
 * into calc(Object[]), which handles nulls, string concatenation, date arithmetic, set union and
 * map merge before passing leftovers to Util.calc. A single Collection operand is summed.
 */
package kd.bos.isc.util.script.feature.op.arith;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.isc.util.script.feature.tool.collection.Sum;
import kd.bos.isc.util.script.feature.tool.date.DateAdd;
import kd.bos.isc.util.script.feature.tool.date.TimeSpan;
import kd.bos.isc.util.script.feature.tool.string.ToString;
import kd.bos.isc.util.script.util.Numeric;

public final class Add extends CalcBase {
	private static final String _name = "+";

	private Add() {
	}

	public static final Add INS = new Add();

	@Override
	public String name() {
		return _name;
	}

	/**
	 * int and long addition follows Java arithmetic and wraps on overflow, so Integer.MAX_VALUE +
	 * 1 gives Integer.MIN_VALUE.
	 */
	@Override
	protected Object calc(int a, int b) {
		return a + b;
	}

	@Override
	protected Object calc(long a, long b) {
		return a + b;
	}

	@Override
	protected Object calc(double a, double b) {
		return a + b;
	}

	@Override
	protected BigInteger calc(BigInteger a, BigInteger b) {
		return a.add(b);
	}

	@Override
	protected BigDecimal calc(BigDecimal a, BigDecimal b) {
		return a.add(b);
	}

	@Override
	protected Object calc(Object[] args) {
		Object a = args[0];
		Object b = args[1];
		// A null operand acts as the identity, so null + 5 returns 5.
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		// Concatenation is tested first, so "a" + date concatenates. A List on the right is
		// excluded and goes on to Util.calc.
		if (a instanceof CharSequence && !(b instanceof List)) {
			return a + ToString.toString(b);
		}
		if (b instanceof CharSequence && !(a instanceof List)) {
			return ToString.toString(a) + b;
		}
		// TimeSpan and Date combine in either order.
		if (a instanceof TimeSpan) {
			if (b instanceof TimeSpan) {
				return TimeSpan.add((TimeSpan) a, (TimeSpan) b);
			} else if (b instanceof Date) {
				return DateAdd.calc((Date) b, (TimeSpan) a);
			}
		} else if (a instanceof Date) {
			if (b instanceof TimeSpan) {
				return DateAdd.calc((Date) a, (TimeSpan) b);
			} else if (b instanceof Time) {
				return DateAdd.calc((Date) a, (Time)b);
			}
		} else if (a instanceof Set && b instanceof Set) {
			return addSet((Set) a, (Set) b);
		} else if (a instanceof Map && b instanceof Map) {
			return addMap((Map) a, (Map) b);
		}
		return Util.calc(a, b, this);
	}

	/**
	 * Merges into a new LinkedHashMap in a's order, then b's. On a duplicate key b's value wins,
	 * and neither input is changed.
	 */
	private Object addMap(Map<?, ?> a, Map<?, ?> b) {
		Map<Object, Object> result = new LinkedHashMap<Object, Object>(a.size() + b.size());
		result.putAll(a);
		result.putAll(b);
		return result;
	}

	/**
	 * Builds the union in a new HashSet, so duplicates collapse and iteration order is not kept;
	 * the inputs are left as they are.
	 */
	private Object addSet(Set<?> ca, Set<?> cb) {
		int size = ca.size() + cb.size();
		Set<Object> set = new HashSet<Object>(size);
		set.addAll(ca);
		set.addAll(cb);
		return set;
	}

	/**
	 * Unary +: a Collection is summed by Sum.calc over its elements. Any other value, null
	 * included, comes back unchanged.
	 */
	@Override
	protected Object calcSingleValue(Object value) {
		if (value instanceof Collection) {
			Collection<?> c = (Collection<?>) value;
			return Sum.calc(c.toArray(new Object[c.size()]));
		}
		return value;
	}

	/**
	 * Static entry for Java callers. Nulls act as identity. Otherwise the type code comes from
	 * Numeric.getType for same-class operands, or from Numeric.normalize for mixed ones, and goes
	 * straight to CalcBase.calc. That call throws UnsupportedOperationException for any code it
	 * does not handle, so the string, date and collection rules of calc(Object[]) never apply
	 * here.
	 */
	public static Object calc(Object a, Object b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		if (b.getClass() == a.getClass()) {
			int type = Numeric.getType(a);
			return INS.calc(a, b, type);
		} else {
			Object[] args = new Object[] { a, b };
			int type = Numeric.normalize(args);
			return INS.calc(args[0], args[1], type);
		}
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
