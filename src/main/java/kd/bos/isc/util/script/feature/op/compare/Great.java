/*
 * Implements > as the shared singleton INS. Arguments are normalized as numbers, then nulls are
 * ordered below every value. Strings are compared with the collator from Feature.COLLATOR, and
 * other values with compareTo; a value that is not Comparable fails the cast.
 */
package kd.bos.isc.util.script.feature.op.compare;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.Feature;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Predicate;
import kd.bos.isc.util.script.util.Numeric;

/**
 * 表示'大于'的运算。
 * 
  * */

public class Great implements NativeFunction, Operator, Predicate {

	public final static Great INS = new Great();

	private Great() {

	}

	public String toString() {

		return name();
	}

	public String name() {

		return ">";
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public Boolean call(ScriptContext ctx, Object[] args) {

		Numeric.normalize(args);

		Comparable a = (Comparable)args[0];
		Comparable b = (Comparable)args[1];

		// A null left side is never greater, and any non-null left side is greater than null. So
		// null > null is false, and 1 > null is true.
		if (a == null)

			return Boolean.FALSE;

		if (b == null)

			return Boolean.TRUE;

		// Only the left side's type picks the collator; the right side is handed to it as it is.
		if (a instanceof String)

			return Feature.COLLATOR.get().compare(a, b) > 0;
		else

			return a.compareTo(b) > 0;
	}

	public int priority() {

		return PRIORITY_COMPARE;
	}

	public int type() {

		return TYPE_INFIX;
	}
}
