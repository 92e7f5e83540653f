/*
 * Fallback of the binary arithmetic operators for operands that are not both numbers and that the
 * operator itself does not handle: a list or array on one side is worked element by element with
 * the other side into a new list, so "s" + [1, 2] gives ["s1", "s2"]. Any other pair, two lists
 * included, is not supported.
 */
package kd.bos.isc.util.script.feature.op.arith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Util {

	private Util() {
	}

	static Object calc(Object a, Object b, CalcBase op) {
		List<?> la = toList(a);
		List<?> lb = toList(b);
		if ((la == null) == (lb == null)) {
			String message = "'" + a.getClass().getName() + " " + op.name() + " " + b.getClass().getName()
					+ "' is not supported";
			throw new UnsupportedOperationException(message);
		}
		int size = la == null ? lb.size() : la.size();
		List<Object> result = new ArrayList<Object>(size);
		for (int i = 0; i < size; i++) {
			Object x = la == null ? a : la.get(i);
			Object y = lb == null ? b : lb.get(i);
			result.add(op.call(null, new Object[] { x, y }));
		}
		return result;
	}

	private static List<?> toList(Object v) {
		if (v instanceof List) {
			return (List<?>) v;
		}
		if (v instanceof Object[]) {
			return Arrays.asList((Object[]) v);
		}
		return null;
	}
}
