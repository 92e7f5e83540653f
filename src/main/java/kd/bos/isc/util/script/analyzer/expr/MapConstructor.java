/*
 * The entries written as key : value, such as the branches of switch2, case2 and select2 or a map
 * literal {a : 1, b : 2}. Keys and values are kept unevaluated, in source order. Evaluated, it
 * builds a LinkedHashMap; a bare name as key stands for itself, as in JSON, and any other key is
 * evaluated.
 */
package kd.bos.isc.util.script.analyzer.expr;

import java.util.LinkedHashMap;
import java.util.List;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.Reference;

public final class MapConstructor implements Evaluator {

	private final Object[] keys;
	private final Object[] values;

	public MapConstructor(Object key, Object value) {
		this(new Object[] { key }, new Object[] { value });
	}

	private MapConstructor(Object[] keys, Object[] values) {
		this.keys = keys;
		this.values = values;
	}

	/**
	 * Joins the entries of several constructors into one, keeping their order.
	 */
	public static MapConstructor join(List<MapConstructor> maps) {
		int size = 0;
		for (MapConstructor m : maps) {
			size += m.size();
		}
		Object[] keys = new Object[size];
		Object[] values = new Object[size];
		int i = 0;
		for (MapConstructor m : maps) {
			System.arraycopy(m.keys, 0, keys, i, m.size());
			System.arraycopy(m.values, 0, values, i, m.size());
			i += m.size();
		}
		return new MapConstructor(keys, values);
	}

	public int size() {
		return keys.length;
	}

	public Object getKey(int index) {
		return keys[index];
	}

	public Object getValue(int index) {
		return values[index];
	}

	@Override
	public Object eval(ScriptContext ctx) {
		LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>();
		for (int i = 0; i < keys.length; i++) {
			Object key = keys[i];
			if (key instanceof Reference || (key instanceof Identifier && !(key instanceof Evaluator))) {
				key = ((Identifier) key).name();
			} else {
				key = Util.eval(ctx, key);
			}
			map.put(key, Util.eval(ctx, values[i]));
		}
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < keys.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(keys[i]).append(" : ").append(values[i]);
		}
		return sb.append('}').toString();
	}

}
