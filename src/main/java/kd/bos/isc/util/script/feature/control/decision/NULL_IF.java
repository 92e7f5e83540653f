/*
 * Returns null when the first argument equals the second, and the first argument otherwise, null
 * included. The equality test comes before the list test, so NULL_IF([1, 2], [1, 2]) gives null,
 * while NULL_IF([1, 2], 1) maps element-wise, recursively, to [null, 2].
 */
package kd.bos.isc.util.script.feature.control.decision;

import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;

public class NULL_IF implements NativeFunction {

	@Override
	public String name() {
		return "NULL_IF";
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		Object v1 = args[0];
		Object v2 = args[1];
		return check(v1, v2);
	}

	private Object check(Object v1, Object v2) {
		if (v1 == null) {
			return v1;
		} else if (v1.equals(v2)) {
			return null;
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
