/*
 * Implements "x in container" by swapping the operands and handing them to Contains. The
 * builder-to-string conversion and every container rule of contains therefore apply. For example,
 * 2 in [1,2] becomes Contains.calc(ctx, [1,2], 2).
 */
package kd.bos.isc.util.script.feature.op.compare;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Predicate;

/**
 * 表示'包含'的运算。
 * 
 * */

public class In implements NativeFunction, Operator, Predicate {

	public String toString() {

		return name();
	}

	public String name() {

		return "in";
	}

	public Object call(ScriptContext ctx, Object[] args) {

		Object v = Contains.get(args, 1);
		Object expected = Contains.get(args, 0);

		return Contains.calc(ctx, v, expected);
	}

	public int priority() {

		return PRIORITY_COMPARE;
	}

	public int type() {

		return TYPE_INFIX;
	}
}
