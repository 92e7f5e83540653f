/*
 * Implements != as the negation of Equals.INS.call. Numeric normalization, case-insensitive string
 * comparison and structural comparison of collections all carry over, so "Zoo" != "zoo" is false.
 * It also keeps the same priority value as Equals.
 */
package kd.bos.isc.util.script.feature.op.compare;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Predicate;

/**
 * <pre>{@code
 * 
 * "Zoo" != "Sky" //true
 * }</pre>
 * 
 * 
  * */

public class NotEquals implements NativeFunction, Operator, Predicate {

	public String toString() {

		return name();
	}

	public String name() {

		return "!=";
	}

	public Object call(ScriptContext ctx, Object[] args) {

		// Negating the Boolean unboxes it; Equals.call never returns null.
		return !Equals.INS.call(ctx, args);
	}

	public int priority() {

		return PRIORITY_EQUALS;
	}

	public int type() {

		return TYPE_INFIX;
	}
}
