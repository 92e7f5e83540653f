/*
 * Walks the pairs in order, evaluating each condition and returning the evaluated result of the
 * first truthy one. Later conditions and all other results are never evaluated, and when nothing
 * matches the value is null.
 */
package kd.bos.isc.util.script.feature.control.decision;

import java.util.List;

import javax.script.ScriptContext;

import kd.bos.isc.util.misc.Pair;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Evaluator;

final class Case2Evaluator extends DebuggableSwitch implements Evaluator {

	Case2Evaluator(List<Pair<Object, Object>> items, int line) {
		super(items, line);
	}

	@Override
	public Object eval(ScriptContext ctx) {
		for (Pair<Object, Object> item : super.getItems(ctx)) {
			Object condition = Util.eval(ctx, item.getKey());
			if (Util.objectToBoolean(condition)) {
				return Util.eval(ctx, item.getValue());
			}
		}
		return null;
	}
}
