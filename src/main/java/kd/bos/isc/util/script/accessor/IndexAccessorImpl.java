/*
 * Reads and writes stub[index] for the script engine. Both operands are evaluated on each access,
 * and the work is sent to the first matching container type. Lists, arrays, text and Tuples take
 * numeric positions; Context, Map, Repository and ToolKit take keys; other collections give a
 * column of values; any remaining class goes to a registered PropertyAccessor.
 */
package kd.bos.isc.util.script.accessor;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.analyzer.expr.ListConstructor;
import kd.bos.isc.util.script.context.Context;
import kd.bos.isc.util.script.core.Accessor;
import kd.bos.isc.util.script.core.PropertyAccessor;
import kd.bos.isc.util.script.core.Repository;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.ToolKit;
import kd.bos.isc.util.script.data.Tuple;

final class IndexAccessorImpl implements Accessor {

	private Object stub;
	private Object index;
	private Statement smt;

	public String toString() {
		return stub + "[" + index + "]";
	}

	IndexAccessorImpl(Object stub, ListConstructor index, Statement smt) {
		this.stub = stub;
		// The constructor keeps only the single expression that IndexAccessor.check allowed.
		this.index = index.get(0);
		this.smt = smt;
	}

	@Override
	public Object set(ScriptContext ctx, Object value) {
		Object stubValue = eval(ctx, this.stub);
		if (stubValue == null) {
			throw new NullPointerException(stub.toString());
		}
		Object indexValue = eval(ctx, this.index);
		return set(stubValue, indexValue, value);
	}

	private static Object eval(ScriptContext ctx, Object def) {
		return Util.eval(ctx, def);
	}

	@Override
	public Object eval(ScriptContext ctx) {
		Object value = eval(ctx, stub);
		if (value == null) {
			throw new NullPointerException("\"" + stub + "[" + this.index + "]\"");
		}

		Object index = eval(ctx, this.index);
		// A null index makes the whole access evaluate to null instead of raising an error.
		if (index == null) {
			return null;
		}

		return call(ctx, stub, value, index, smt);
	}

	private static Object call(ScriptContext ctx, Object stub, Object value, Object index, Statement smt) {
		// Lists are checked before the numeric branch, so a non-numeric index on a List is read as
		// a column name, not a position.
		if (value instanceof List) {
			if (index instanceof Number) {
				return getElementFromList((List<?>) value, index);
			}
			return NameAccessorImpl.getColumnFromList(stub, index.toString(), (Collection<?>) value, false, smt.line());
		}
		if (index instanceof Number) {
			int i = ((Number) index).intValue();
			if (value instanceof Object[]) {
				Object[] array = (Object[]) value;
				// Out-of-range positions on lists and arrays give null rather than throwing.
				return i >= 0 && i < array.length ? array[i] : null;
			}
			if (value instanceof CharSequence) {
				return ((CharSequence) value).charAt(i);
			}
			if (value instanceof Tuple) {
				return ((Tuple) value).get(i);
			}
		}
		// Any index that is not numeric, or a numeric index on a type not handled above, falls
		// through to the keyed lookups; Context and ToolKit use its string form, while Map and
		// Repository get the raw value.
		if (value instanceof Context) {
			return ((Context) value).get(index.toString());
		}
		if (value instanceof Map) {
			return ((Map<?, ?>) value).get(index);
		}
		if (value instanceof Repository) {
			return ((Repository) value).get(index);
		}
		if (value instanceof ToolKit) {
			Object tool = ((ToolKit) value).get(index.toString());
			return Util.eval(ctx, tool);
		}
		if (value instanceof Collection) {
			return NameAccessorImpl.getColumnFromList(stub, index.toString(), (Collection<?>) value, false, smt.line());
		}
		PropertyAccessor accessor = LifeScriptEngine.getPropertyAccessor(value.getClass());
		if (accessor != null) {
			return accessor.get(value, index.toString());
		}
		throw new UnsupportedOperationException("\"" + stub + "[" + index + "]\", " + value.getClass().getName());
	}

	private static Object getElementFromList(List<?> value, Object index) {
		int i = ((Number) index).intValue();
		return i >= 0 && i < value.size() ? value.get(i) : null;
	}

	private static boolean set(Object stub, Object index, Object value) {
		if (stub instanceof List) {
			setList((List<Object>) stub, ((Number) index).intValue(), value);
			return true;
		}
		if (stub instanceof Context) {
			return ((Context) stub).set(index.toString(), value);
		}
		if (stub instanceof Map) {
			// The result is true only when a previous non-null value was replaced.
			return ((Map<Object, Object>) stub).put(index, value) != null;
		}
		if (stub instanceof Object[]) {
			((Object[]) stub)[((Number) index).intValue()] = value;
			return true;
		}
		if (stub instanceof Repository) {
			return ((Repository) stub).set(index, value);
		}
		throw new UnsupportedOperationException();
	}

	/**
	 * Writing past the end pads the list with nulls. For example, with size 2 and i 4, nulls are
	 * added at 2 and 3 and the value at 4.
	 */
	private static void setList(List<Object> list, int i, Object value) {
		if (i < list.size()) {
			list.set(i, value);
		} else if (i == list.size()) {
			list.add(value);
		} else {
			while (i > list.size()) {
				list.add(null);
			}
			list.add(value);
		}
	}

}
