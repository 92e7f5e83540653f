/*
 * Builds an evaluator that keeps the elements of a map, set or other iterable for which a
 * condition is true, and returns a new container of the same kind. Each element becomes the
 * current object of a context from PathAccessor.createScriptContext, and the condition is
 * evaluated there and converted with Util.objectToBoolean. Only the general iterable path also
 * exposes the element's position as $index.
 */
package kd.bos.isc.util.script.feature.control.stream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.accessor.PathAccessor;
import kd.bos.isc.util.script.analyzer.expr.ConstructorProxy;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Statement;

public class Filter implements Constructor{

	public String name() {
		return "filter";
	}

	public String toString() {
		return name();
	}

	public Object analyze(Statement statement,Position pos) throws ScriptException {
		final Object stub;
		final Object expr;
		// For a ConstructorProxy head the condition is operand 0 and the collection operand 1;
		// otherwise the collection comes first.
		if(statement.get(0) instanceof ConstructorProxy) {
			stub=pos.getOperand(statement, 1);
			expr=pos.getOperand(statement, 0);
		}else{
			stub=pos.getOperand(statement,0);
			expr=pos.getOperand(statement,1);
		}
		return createFilter(stub, expr);
	}

	/**
	 * Needs no Statement, only the two analysed operands, which the returned evaluator captures.
	 */
	public static Object createFilter(Object stub, final Object expr) {
		return new Evaluator() {
			@Override
			public Object eval(ScriptContext ctx) {
				final Object c = Util.eval(ctx, stub);
				if (c == null) {
					return null;
				}
				// Order matters here: a Set is also Iterable, so testing Set first keeps sets as
				// sets in LinkedHashSet order instead of turning them into lists.
				if (c instanceof Map) {
					return filterMap(ctx, (Map<?, ?>) c, expr);
				}
				if (c instanceof Set) {
					return filterSet(ctx, (Set<?>) c, expr);
				}
				if (c instanceof Iterable) {
					return filterIterable(ctx, (Iterable<?>) c, expr);
				}
				// Any other non-null type fails with an exception naming the operand and the
				// actual class.
				throw new UnsupportedOperationException(String.format(ResManager.loadKDString("%1$s 的实际类型是：%2$s", "Filter_1", "bos-isc-util"), stub, c.getClass().getName()));
			}

			private Object filterIterable(ScriptContext ctx, Iterable<?> c, Object expr) {
				List<Object> result = new ArrayList<Object>();
				// index starts at -1 and is raised before the test, so the first element sees
				// $index 0; for [a, b, c], b is tested with $index 1.
				int index = -1;
				Iterator<?> it = c.iterator();
				while (it.hasNext()) {
					final Object e = it.next();
					index++;
					if (isMatched(ctx, e, expr, index)) {
						result.add(e);
					}
				}
				return result;
			}

			private Object filterSet(ScriptContext ctx, Set<?> c, Object expr) {
				// LinkedHashSet keeps the source's iteration order among the kept elements.
				Set<Object> result = new LinkedHashSet<Object>();
				for (Object e : c) {
					if (isMatched(ctx, e, expr)) {
						result.add(e);
					}
				}
				return result;
			}

			private boolean isMatched(ScriptContext ctx, final Object e, final Object expr, int index) {
				// This overload adds $index to the context and the one below does not, so
				// conditions on sets and maps cannot use it.
				final ScriptContext current = PathAccessor.createScriptContext(ctx, e, ctx, "$index", index);
				Object value = Util.eval(current, expr);
				return Util.objectToBoolean(value);
			}

			private boolean isMatched(ScriptContext ctx, final Object e, final Object expr) {
				final ScriptContext current = PathAccessor.createScriptContext(ctx, e, ctx);
				Object value = Util.eval(current, expr);
				return Util.objectToBoolean(value);
			}

			private Object filterMap(ScriptContext ctx, Map<?, ?> c, Object expr) {
				Map<Object, Object> result = new LinkedHashMap<Object, Object>();
				// The condition sees the whole Map.Entry; a match copies key and value into a new
				// LinkedHashMap and leaves the source unchanged.
				for (Map.Entry<?, ?> e : c.entrySet()) {
					if (isMatched(ctx, e, expr)) {
						result.put(e.getKey(), e.getValue());
					}
				}
				return result;
			}
		};
	}

}
