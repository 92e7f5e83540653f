/*
 * Evaluates every condition in order and returns a new list holding the evaluated result of each
 * truthy one; the list is empty when none match.
 */
package kd.bos.isc.util.script.feature.control.decision;

import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptContext;

import kd.bos.isc.util.misc.Pair;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Analyzer;
import kd.bos.isc.util.script.core.Evaluator;

final class Select2Evaluator extends DebuggableSwitch implements Evaluator {

	Select2Evaluator(List<Pair<Object, Object>> items, int line) {
		super(items, line);
	}

	@Override
	public Object eval(ScriptContext ctx) {
		ArrayList<Object> list = new ArrayList<Object>();
		for (Pair<Object, Object> item : super.getItems(ctx)) {
			Object condition = Util.eval(ctx, item.getKey());
			// A condition equal to Analyzer.DEFAULT counts only if nothing before it matched:
			// [false, DEFAULT] gives just the default's result, while [true, DEFAULT, true] gives
			// the first and third.
			if (Util.objectToBoolean(condition) && (condition != Analyzer.DEFAULT || list.isEmpty())) {
				list.add(Util.eval(ctx, item.getValue()));
			}
		}
		return list;
	}
}
