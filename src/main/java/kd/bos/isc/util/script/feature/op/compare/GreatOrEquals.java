/*
 * Implements >= with the same steps as Great: normalize the numbers, order nulls lowest, compare
 * strings with the Feature.COLLATOR collator, and compare everything else with compareTo. Unlike
 * Great and Less, this class has no shared instance.
 */
package kd.bos.isc.util.script.feature.op.compare;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.Feature;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Predicate;
import kd.bos.isc.util.script.util.Numeric;

/**
 * 表示'大于等于号'的运算。
 * 
  * */

public class GreatOrEquals implements NativeFunction, Operator, Predicate {

	public String toString() {

		return name();
	}

	public String name() {

		return ">=";
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public Object call(ScriptContext ctx, Object[] args) {

		Numeric.normalize(args);

		Comparable a = (Comparable)args[0];
		Comparable b = (Comparable)args[1];

		// Two nulls count as equal, so null >= null is true, while null >= 1 is false.
		if (a == null)

			return b == null;

		// Any non-null value is at least null, so 0 >= null is true.
		if (b == null)

			return Boolean.TRUE;

		if (a instanceof String)

			return Feature.COLLATOR.get().compare(a, b) >= 0;

		else

			return a.compareTo(b) >= 0;
	}

	public int priority() {

		return PRIORITY_COMPARE;
	}

	public int type() {

		return TYPE_INFIX;
	}
}
