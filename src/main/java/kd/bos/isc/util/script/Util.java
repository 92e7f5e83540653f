/*
 * Static helpers shared by the script statements and accessors. They evaluate operands through
 * Evaluator, turn values into booleans, and read or write named variables in one fixed
 * ScriptContext scope. They also split statement elements into a last operand or a tail
 * invocation, and pass break signals through LifeScriptContext. Most callers pass raw operands
 * that may or may not be Evaluators, so eval is the common entry point that turns them into
 * values.
 */
package kd.bos.isc.util.script;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.analyzer.expr.ListConstructor;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Reference;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.data.Nullable;
import kd.bos.isc.util.script.parser.Undefined;
import kd.bos.isc.util.script.statement.Arguments;
import kd.bos.isc.util.script.statement.Invocation;

public final class Util {

	/**
	 * Scope number used by every get and set here, so variables written by set are read back only
	 * through these helpers or the same scope.
	 */
	private static final int SCOPE = 100;

	/**
	 * Evaluates the operand first, so an expression is judged by its result and not by its
	 * Evaluator object.
	 */
	public static boolean test(Object v, ScriptContext ctx) {
		v = eval(ctx, v);
		return objectToBoolean(v);
	}

	/**
	 * Returns the first index whose element is an instance of cls, or -1 when none is found; null
	 * elements never match.
	 */
	public static int find(Object[] elements, Class<?> cls) {
		for (int i = 0; i < elements.length; i++) {
			Object o = elements[i];
			if (cls.isInstance(o)) {
				return i;
			}
		}
		return -1;
	}

	public static int find(List<?> elements, Class<?> cls) {
		for (int i = 0; i < elements.size(); i++) {
			Object o = elements.get(i);
			if (cls.isInstance(o)) {
				return i;
			}
		}
		return -1;
	}

	public static int find(Statement smt, Class<?> cls) {
		for (int i = 0; i < smt.length(); i++) {
			Object o = smt.get(i);
			if (cls.isInstance(o)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Copies src into dst, skipping the element at index without; src needs at least dst.length +
	 * 1 elements. For example, src [a,b,c] with without 1 gives [a,c].
	 */
	public static void copy(Object[] src, Object[] dst, int without) {
		if (without == 0) {
			System.arraycopy(src, 1, dst, 0, dst.length);
		} else if (without == dst.length) {
			System.arraycopy(src, 0, dst, 0, dst.length);
		} else {
			System.arraycopy(src, 0, dst, 0, without);
			System.arraycopy(src, without + 1, dst, without, dst.length - without);
		}
	}

	/**
	 * Same skipping copy for a collection, in iteration order; if without is outside the
	 * collection, every element is copied and dst must hold them all.
	 */
	public static void copy(Collection<?> src, Object[] dst, int without) {
		int i = 0;
		int j = 0;
		for (Object o : src) {
			if (i != without) {
				dst[j++] = o;
			}
			i++;
		}
	}

	public static void set(ScriptContext ctx, String name, Object v) {
		ctx.setAttribute(name, v, SCOPE);
	}

	public static Object get(ScriptContext ctx, String key) {
		return ctx.getAttribute(key, SCOPE);
	}

	/**
	 * Looks up the cache first, then the engine, and otherwise caches a new Reference, so later
	 * lookups of the same name get that same Reference; a null cached value counts as absent.
	 */
	public static Object get(String name, Map<String, Object> cache, LifeScriptEngine engine) {
		Object o = cache.get(name);
		if (o != null) {
			return o;
		}
		o = engine.get(name);
		if (o != null) {
			return o;
		}
		return createReference(name, cache);
	}

	public static Object createReference(String name, Map<String, Object> cache) {
		Reference ref = Reference.create(name);
		cache.put(name, ref);
		return ref;
	}

	/**
	 * Non-Evaluator values are returned unchanged; any exception from an Evaluator is rethrown
	 * wrapped as SCRIPT_RUNTIME_ERROR.
	 */
	public static Object eval(ScriptContext ctx, Object v) {
		if (v instanceof Evaluator) {
			try {
				return ((Evaluator) v).eval(ctx);
			} catch (Exception e) {
				throw CommonError.SCRIPT_RUNTIME_ERROR.wrap(e);
			}
		}
		return v;
	}

	public static Object[] evalArray(ScriptContext ctx, Object[] vs) {
		int length = vs.length;
		Object[] ret = new Object[length];
		for (int i = 0; i < length; i++) {
			ret[i] = eval(ctx, vs[i]);
		}
		return ret;
	}

	/**
	 * An invocation with two or more elements whose head does not evaluate to a NativeFunction
	 * becomes a list of evaluated elements. For example, (1 2 3) yields [1,2,3]. Unlike eval,
	 * exceptions from the Evaluator branch here are not wrapped.
	 */
	public static Object evalList(ScriptContext ctx, Object v) {
		if (v instanceof Invocation) {
			Invocation in = (Invocation) v;
			if (in.length() < 2) {
				return in.eval(ctx);
			}
			v = eval(ctx, in.get(0));
			if (v instanceof NativeFunction) {
				return Invocation.call(ctx, (NativeFunction) v, in);
			}
			ArrayList<Object> l = new ArrayList<>();
			l.add(v);
			for (int i = 1; i < in.length(); i++) {
				l.add(eval(ctx, in.get(i)));
			}
			return l;
		}
		if (v instanceof Evaluator) {
			return ((Evaluator) v).eval(ctx);
		}
		return v;
	}

	/**
	 * An Arguments with exactly one element and a terminator is replaced by that element, unless
	 * the element is a ListConstructor, which keeps its wrapper.
	 */
	public static Object unwrap(Object o) {
		if (o instanceof Arguments) {
			Arguments l = (Arguments) o;
			if (l.length() == 1 && l.terminator() != null) {
				Object oo = l.get(0);
				if (!(oo instanceof ListConstructor)) {
					o = oo;
				}
			}
		}
		return o;
	}

	public static Object getElement(Statement smt, Constructor.Position p, int index) {
		return unwrap(p.getOperand(smt, index));
	}

	public static Object getElement(Statement smt, int index) {
		return unwrap(smt.get(index));
	}

	/**
	 * Let l = length - 1. Nothing follows when start + 1 > l. If start + 1 == l, there is a single
	 * operand. Otherwise the range start..l-1 becomes an invocation. For example, length 5 and
	 * start 2 collect indices 2 and 3.
	 */
	public static Object getTail(Statement smt, Constructor.Position p, int start) throws ScriptException {
		int l = smt.length() - 1;
		if (start + 1 > l) {
			return null;
		}
		if (start + 1 == l) {
			return parseLast(smt, p, start);
		}
		return parseTail(smt, p, start);
	}

	public static Object parseLast(Statement smt, Constructor.Position p, int start) throws ScriptException {
		Object last = getElement(smt, p, start);
		if (last instanceof Statement) {
			last = ((Statement) last).analyze();
		} else if (last instanceof Constructor) {
			// A bare Constructor is wrapped in a one-element Invocation so that it goes through
			// analyze like any statement.
			last = new Invocation(smt.getEngine(), smt.getContext(), new Object[] { last }, smt.line()).analyze();
		}
		return unwrap(last);
	}

	public static Object parseTail(Statement smt, Constructor.Position p, int start) throws ScriptException {
		ArrayList<Object> l = new ArrayList<>(smt.length() - 1);
		for (int i = start; i < smt.length() - 1; i++) {
			l.add(getElement(smt, p, i));
		}
		Object tail = new Invocation(smt.getEngine(), smt.getContext(), smt.line(), smt.column(), null, l, false)
				.analyze();
		return unwrap(tail);
	}

	/**
	 * 备份命名变量
	 */
	public static Object[] backup(ScriptContext ctx, String[] params) {
		// Reads the current value of each name, so restore can put them back after the names are
		// reused.
		Object[] ret = new Object[params.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = get(ctx, params[i]);
		}
		return ret;
	}

	public static void restore(ScriptContext ctx, String[] params, Object[] args) {
		// Only the overlapping prefix is restored when the two arrays differ in length.
		int l = Math.min(params.length, args.length);
		for (int i = 0; i < l; i++) {
			set(ctx, params[i], args[i]);
		}
	}

	public static void clearSignal(ScriptContext ctx) {
		((LifeScriptContext) ctx).clearSignal();
	}

	/**
	 * Goes through takeSignal, while isBreak only reads the signal with getSignal; both treat any
	 * nonzero signal as a break.
	 */
	public static boolean takeBreak(ScriptContext ctx) {
		return ((LifeScriptContext) ctx).takeSignal() != 0;
	}

	public static boolean isBreak(ScriptContext ctx) {
		return ((LifeScriptContext) ctx).getSignal() != 0;
	}

	public static void setSignal(ScriptContext ctx, int sg) {
		((LifeScriptContext) ctx).setSignal(sg);
	}

	/**
	 * Script truthiness: null, false, empty text, zero numbers, empty arrays, collections and
	 * maps, null Nullables and Undefined.VALUE are false, and every other value is true.
	 */
	public static boolean objectToBoolean(Object v) {
		if (v == null) {
			return false;
		}
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof CharSequence) {
			return ((CharSequence) v).length() > 0;
		}
		if (v instanceof Integer) {
			return ((Integer) v) != 0;
		}
		if (v instanceof Long) {
			return ((Long) v) != 0;
		}
		if (v instanceof Number) {
			double d = ((Number) v).doubleValue();
			return d != 0;
		}
		if (v.getClass().isArray()) {
			return Array.getLength(v) > 0;
		}
		if (v instanceof Collection) {
			return ((Collection<?>) v).size() > 0;
		}
		if (v instanceof Map) {
			return ((Map<?, ?>) v).size() > 0;
		}
		if (v instanceof Nullable) {
			return !((Nullable) v).isNull();
		}
		if (v == Undefined.VALUE) {
			return false;
		}
		return true;
	}

	public static final String DISABLE_REG_EXPR_CHECK = "#DISABLE_REG_EXPR_CHECK";

	/**
	 * The check is skipped whenever the context holds DISABLE_REG_EXPR_CHECK. Otherwise a null
	 * pattern is rejected.
	 */
	public static void checkPatternStr(Map<String, Object> ctx, String p) {
		if (ctx.containsKey(DISABLE_REG_EXPR_CHECK)) {
			return;
		}
		if (p == null) {
			throw new IllegalArgumentException(
					ResManager.loadKDString("正则模式串不允许为空", "Util_2", "bos-isc-util", new Object[0]));
		}
		// A '?' counts only after the first character and only in patterns longer than two
		// characters. For example, "a?b" is rejected but "?ab" passes.
		if (p.length() > 2 && p.indexOf('?') > 0) {
			String msg = ResManager.loadKDString("正则模式串不允许包含“?“，复杂匹配逻辑请改用String.indexOf脚本函数或其他方式实现。",
					"Util_1", "bos-isc-util", new Object[0]);
			throw new IllegalArgumentException(msg);
		}
	}
}
