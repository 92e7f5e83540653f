/*
 * An infix operator that is a plain function, such as a + b or a > b: both operands are evaluated,
 * left first, and passed to the operator's call.
 */
package kd.bos.isc.util.script.analyzer.expr;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Predicate;

public final class DualInvoker implements Evaluator {

	private final NativeFunction op;
	private final Object left;
	private final Object right;

	public DualInvoker(NativeFunction op, Object left, Object right) {
		this.op = op;
		this.left = left;
		this.right = right;
	}

	public boolean isPredicate() {
		return op instanceof Predicate;
	}

	@Override
	public Object eval(ScriptContext ctx) {
		Object a = Util.eval(ctx, left);
		Object b = Util.eval(ctx, right);
		return op.call(ctx, new Object[] { a, b });
	}

	@Override
	public String toString() {
		return left + " " + op + " " + right;
	}

}
