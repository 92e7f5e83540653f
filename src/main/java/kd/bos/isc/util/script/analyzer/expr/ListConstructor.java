/*
 * A list literal such as [a, b + 1]: it holds its analysed items and builds a new ArrayList of
 * their values on each evaluation. As the operand of [] it holds the index expression.
 */
package kd.bos.isc.util.script.analyzer.expr;

import java.util.ArrayList;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Evaluator;

public final class ListConstructor implements Evaluator {

	private final Object[] items;

	public ListConstructor(Object[] items) {
		this.items = items;
	}

	public int length() {
		return items.length;
	}

	public Object get(int index) {
		return items[index];
	}

	@Override
	public Object eval(ScriptContext ctx) {
		ArrayList<Object> list = new ArrayList<Object>(items.length);
		for (Object item : items) {
			list.add(Util.eval(ctx, item));
		}
		return list;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(items[i]);
		}
		return sb.append(']').toString();
	}

}
