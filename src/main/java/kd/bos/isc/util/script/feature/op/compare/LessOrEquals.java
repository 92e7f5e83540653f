/*
 * Implements <= with the same null-first ordering and the same collator or compareTo rules as
 * Less. The static test does not normalize its arguments, so callers must do that themselves.
 * Contains.findInRange does so by calling Numeric.normalize before calling test.
 */
package kd.bos.isc.util.script.feature.op.compare;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.Feature;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Predicate;
import kd.bos.isc.util.script.util.Numeric;

public class LessOrEquals implements NativeFunction, Operator, Predicate {

	public String toString() {

		return name();
	}

	public String name() {

		return "<=";
	}

	public Object call(ScriptContext ctx, Object[] args) {

		Numeric.normalize(args);

		Comparable a = (Comparable)args[0];
		Comparable b = (Comparable)args[1];

		return test(a, b);
	}

	/**
	 * return a<=b
	 * 
	 * @param a
	 * @param b
	 * @return boolean
	 */
	public static boolean test(Object a, Object b) {

		// Casting to Comparable picks the private overload; non-Comparable arguments throw
		// ClassCastException.
		return test((Comparable)a, (Comparable)b);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static boolean test(Comparable a, Comparable b) {

		// null <= anything is true, including null <= null. A non-null value is never <= null.
		if (a == null)

			return true;

		if (b == null)

			return false;

		if (a instanceof String)

			return Feature.COLLATOR.get().compare(a, b) <= 0;

		else

			return a.compareTo(b) <= 0;
	}

	public int priority() {

		return PRIORITY_COMPARE;
	}

	public int type() {

		return TYPE_INFIX;
	}
}
