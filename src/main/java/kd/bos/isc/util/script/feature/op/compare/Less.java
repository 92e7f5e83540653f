/*
 * Implements < as the shared singleton INS. call normalizes the numbers, then the static isLess
 * orders nulls first. Strings are compared with the Feature.COLLATOR collator, and other values
 * with compareTo. Contains.findInRange uses isLess to find which way a range runs.
 */
package kd.bos.isc.util.script.feature.op.compare;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.Feature;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Predicate;
import kd.bos.isc.util.script.util.Numeric;

public class Less implements NativeFunction, Operator, Predicate {

	public final static Less INS = new Less();

	private Less() {

	}

	public String toString() {

		return name();
	}

	public String name() {

		return "<";
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public Boolean call(ScriptContext ctx, Object[] args) {

		Numeric.normalize(args);

		Comparable a = (Comparable)args[0];
		Comparable b = (Comparable)args[1];

		return isLess(a, b);
	}

	/**
	 * return a<b
	 * 
	 * @param a
	 * @param b
	 * @return boolean
	 */
	public static boolean isLess(Object a, Object b) {

		// The Object overload only casts. An argument that is not Comparable fails with
		// ClassCastException, and it is not normalized here.
		return isLess((Comparable)a, (Comparable)b);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static boolean isLess(Comparable a, Comparable b) {

		// null is less than any non-null value but not less than null. So null < 1 is true, null <
		// null is false, and 1 < null is false.
		if (a == null)

			return b != null;

		if (b == null)

			return false;

		// Only a String left side uses the collator. Other types use their natural compareTo,
		// which may throw if the right side is of another class.
		if (a instanceof String)

			return Feature.COLLATOR.get().compare(a, b) < 0;

		else

			return a.compareTo(b) < 0;
	}

	public int priority() {

		return PRIORITY_COMPARE;
	}

	public int type() {

		return TYPE_INFIX;
	}
}
