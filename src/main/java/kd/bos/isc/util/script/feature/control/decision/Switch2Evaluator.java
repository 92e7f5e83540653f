/*
 * Evaluates the switch2 target once and returns the evaluated body of the first pair whose
 * condition equals it under the loose Equals rules. A default pair is taken only when no other
 * pair matches, wherever it stands; with no match and no default the value is null.
 */
package kd.bos.isc.util.script.feature.control.decision;

import java.util.List;

import javax.script.ScriptContext;

import kd.bos.isc.util.misc.Pair;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Analyzer;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.feature.op.compare.Equals;

final class Switch2Evaluator extends DebuggableSwitch implements Evaluator {
	private final Object target;

	Switch2Evaluator(Object target, List<Pair<Object, Object>> items, int line) {
		super(items, line);
		this.target = target;
	}

	@Override
	public Object eval(ScriptContext ctx) {
		Object value = Util.eval(ctx, target);
		Pair<Object, Object> other = null;
		for (Pair<Object, Object> item : super.getItems(ctx)) {
			Object key = Util.eval(ctx, item.getKey());
			if (key == Analyzer.DEFAULT) {
				if (other == null) {
					other = item;
				}
			} else if (Equals.equals(value, key)) {
				return Util.eval(ctx, item.getValue());
			}
		}
		return other == null ? null : Util.eval(ctx, other.getValue());
	}

	@Override
	public String toString() {
		return "switch2(" + target + ")";
	}
}
