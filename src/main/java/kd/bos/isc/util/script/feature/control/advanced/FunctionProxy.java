/*
 * Lets a function be referenced by name before its definition has finished parsing, as in
 * recursion. preHandle runs on each element the parser reads: an identifier right after the
 * function keyword is registered as a proxy in the context and replaced by a QName. postHandle
 * later points that proxy at the built implementation, and call delegates to it.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.QName;

public final class FunctionProxy implements NativeFunction {
	private String _name;
	private NativeFunction impl;

	FunctionProxy(String name) {
		_name = name;
	}

	public String name() {
		return _name;
	}

	public Object call(ScriptContext ctx, Object[] args) {
		// Requires postHandle to have set impl first.
		return impl.call(ctx, args);
	}

	public static Object preHandle(Map<String, Object> context, List<Object> buffer, Object el) {
		// Non-identifiers, and any element read while the buffer is empty, pass through unchanged.
		if (!(el instanceof Identifier) || buffer.size() <= 0) {
			return el;
		}
		Object prior = buffer.get(buffer.size() - 1);
		if (prior instanceof FunctionBuilder) {
			String name = ((Identifier) el).name();
			context.put(name, new FunctionProxy(name));
			return new QName(name);
		}
		return el;
	}

	static void postHandle(Map<String, Object> context, NativeFunction impl) {
		// When no proxy was registered under the name, nothing is linked.
		FunctionProxy proxy = (FunctionProxy) context.get(impl.name());
		if (proxy != null) {
			proxy.impl = impl;
		}
	}

	public String toString() {
		return _name + "()";
	}
}
