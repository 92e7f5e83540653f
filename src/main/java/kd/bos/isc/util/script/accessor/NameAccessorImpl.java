/*
 * Reads and writes stub.name for the script engine. The stub is evaluated on each access. A
 * property is read from a Context, Map, Map.Entry (key and value), Tuple (field name), Repository
 * or an object with a registered PropertyAccessor; a ToolKit gives its tool; a collection or array
 * gives the column of that property over its elements. tested means a null stub or an object
 * without properties gives null instead of an error. Writes go to a Context, Map or
 * PropertyAccessor.
 */
package kd.bos.isc.util.script.accessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.context.Context;
import kd.bos.isc.util.script.core.Accessor;
import kd.bos.isc.util.script.core.PropertyAccessor;
import kd.bos.isc.util.script.core.Repository;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.ToolKit;
import kd.bos.isc.util.script.data.Tuple;

public class NameAccessorImpl implements Accessor {

	/**
	 * Returned by getProperty when the object holds no such property.
	 */
	static final Object MISSING = new Object();

	private final Object stub;
	private final String name;
	private final Statement smt;
	private final boolean tested;

	public NameAccessorImpl(Object stub, String name, Statement smt) {
		this(stub, name, smt, false);
	}

	NameAccessorImpl(Object stub, String name, Statement smt, boolean tested) {
		this.stub = stub;
		this.name = name;
		this.smt = smt;
		this.tested = tested;
	}

	@Override
	public Object eval(ScriptContext ctx) {
		Object target = Util.eval(ctx, stub);
		return getValue(stub, name, target, tested, smt.line());
	}

	@Override
	public Object set(ScriptContext ctx, Object value) {
		Object target = Util.eval(ctx, stub);
		if (target == null) {
			throw new NullPointerException("\"" + stub + "\" is null. line : " + smt.line());
		}
		setValue(stub, name, target, value, smt.line());
		return value;
	}

	public static Object getValue(Object stub, String name, Object target, boolean tested, int line) {
		if (target == null) {
			if (tested) {
				return null;
			}
			throw new NullPointerException("\"" + stub + "\" is null, so \"" + stub + "." + name + "\" can't be read. line : " + line);
		}
		Object value = getProperty(target, name);
		if (value != MISSING) {
			return value;
		}
		if (target instanceof Collection) {
			return getColumnFromList(stub, name, (Collection<?>) target, tested, line);
		}
		if (target instanceof Object[]) {
			return getColumnFromList(stub, name, Arrays.asList((Object[]) target), tested, line);
		}
		if (target instanceof ToolKit) {
			return ((ToolKit) target).get(name);
		}
		if (tested || hasProperties(target)) {
			return null;
		}
		throw new UnsupportedOperationException("\"" + stub + "." + name + "\", " + target.getClass().getName() + " line : " + line);
	}

	public static Object getColumnFromList(Object stub, String name, Collection<?> c, boolean tested, int line) {
		List<Object> column = new ArrayList<Object>(c.size());
		for (Object e : c) {
			column.add(getValue(stub, name, e, tested, line));
		}
		return column;
	}

	/**
	 * The named property of an object that has properties, or MISSING. A Map or Context entry
	 * holding null counts as present.
	 */
	static Object getProperty(Object target, String name) {
		if (target instanceof Context) {
			Context c = (Context) target;
			Object value = c.get(name);
			return value != null || c.contains(name) ? value : MISSING;
		}
		if (target instanceof Map) {
			Map<?, ?> m = (Map<?, ?>) target;
			Object value = m.get(name);
			return value != null || m.containsKey(name) ? value : MISSING;
		}
		if (target instanceof Map.Entry) {
			if ("key".equals(name)) {
				return ((Map.Entry<?, ?>) target).getKey();
			}
			if ("value".equals(name)) {
				return ((Map.Entry<?, ?>) target).getValue();
			}
			return MISSING;
		}
		if (target instanceof Tuple) {
			Tuple t = (Tuple) target;
			int i = t.getSchema().indexOf(name);
			return i < 0 ? MISSING : t.get(i);
		}
		Object value = null;
		if (target instanceof Repository) {
			value = ((Repository) target).getProperty(name);
		} else {
			PropertyAccessor accessor = LifeScriptEngine.getPropertyAccessor(target.getClass());
			if (accessor != null) {
				value = accessor.get(target, name);
			}
		}
		return value == null ? MISSING : value;
	}

	private static boolean hasProperties(Object target) {
		return target instanceof Context || target instanceof Map || target instanceof Map.Entry
				|| target instanceof Tuple || target instanceof Repository
				|| LifeScriptEngine.getPropertyAccessor(target.getClass()) != null;
	}

	@SuppressWarnings("unchecked")
	static void setValue(Object stub, String name, Object target, Object value, int line) {
		if (target instanceof Context) {
			if (((Context) target).set(name, value)) {
				return;
			}
		} else if (target instanceof Map) {
			((Map<Object, Object>) target).put(name, value);
			return;
		} else {
			PropertyAccessor accessor = LifeScriptEngine.getPropertyAccessor(target.getClass());
			if (accessor != null) {
				accessor.set(target, name, value);
				return;
			}
		}
		throw new UnsupportedOperationException("\"" + stub + "." + name + "\" can't be written, " + target.getClass().getName() + " line : " + line);
	}

	public String toString() {
		return stub + "." + name;
	}

}
