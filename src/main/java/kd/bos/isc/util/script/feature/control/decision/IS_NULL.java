/*
 * Returns the second argument when the first is null, and the first argument otherwise. A list as
 * first argument is mapped element by element into a new list, recursing into nested lists, so
 * IS_NULL([1, null, [null]], 0) gives [1, 0, [0]]. At least two arguments must be passed.
 */
package kd.bos.isc.util.script.feature.control.decision;

import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;

public class IS_NULL implements NativeFunction {

	@Override
	public String name() {
		return "IS_NULL";
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		Object v1 = args[0];
		Object v2 = args[1];
		return check(v1, v2);
	}

	private Object check(Object v1, Object v2) {
		if (v1 == null) {
			return v2;
		} else if (v1 instanceof List) {
			return checkList((List<?>) v1, v2);
		} else {
			return v1;
		}
	}

	private List<?> checkList(List<?> list, Object v2) {
		ArrayList<Object> result = new ArrayList<>(list.size());
		for (Object v1 : list) {
			result.add(check(v1, v2));
		}
		return result;
	}
}
