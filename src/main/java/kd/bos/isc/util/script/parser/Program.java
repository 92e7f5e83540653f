/*
 * A parsed script ready to run: it holds the engine, the root element to evaluate, the reader it
 * was parsed from and a read-only view of the parse context. Every eval form ends in
 * eval(ScriptContext), which requires a LifeScriptContext, binds this program to it for the run
 * and unbinds it afterwards. Helpers read the parse context for the script's elements and
 * constants, test whether the script is a single predicate, and pass breakpoint requests to the
 * root when it is Debuggable.
 */
package kd.bos.isc.util.script.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.script.Bindings;
import javax.script.CompiledScript;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.analyzer.expr.DualInvoker;
import kd.bos.isc.util.script.core.Predicate;
import kd.bos.isc.util.script.feature.control.advanced.Debuggable;
import kd.bos.isc.util.script.misc.Consts;
import kd.bos.isc.util.script.statement.Block;
import kd.bos.isc.util.script.statement.Invocation;

/**
 * <table cellpadding='0'>
 * <tr><td>script</td><td width='10'/><td>:=</td><td width='15'/><td>s
 * <table cellpadding='0'>
 * <tr><td>block</tr>
 * <tr><td>expression</tr>
 * <tr><td>define no parameters function</tr>
 * <tr><td>define parameters function</tr>
 * </table>
 * </td></table>
 */
public final class Program extends CompiledScript {
	/**
	 * Stays Long.MAX_VALUE until setTimeout is called; it is read back through getTimeout.
	 */
	private long timeout = Long.MAX_VALUE;
	private final ScriptEngine engine;
	private final Object impl;
	private final Map<String, Object> ctx;
	private final ScriptReader reader;

	public Program(ScriptEngine engine, ScriptReader reader, Object impl, Map<String, Object> ctx) {
		this.engine = engine;
		this.impl = impl;
		// Callers get an unmodifiable view, so the map cannot be changed through this program.
		this.ctx = Collections.unmodifiableMap(ctx);
		this.reader = reader;
	}

	public ScriptReader getScriptReader() {
		return reader;
	}

	@Override
	public Object eval() throws ScriptException {
		// The no-argument and Bindings forms build a LifeScriptContext, so they pass the type
		// check below.
		return eval(new LifeScriptContext());
	}

	@Override
	public Object eval(Bindings bindings) throws ScriptException {
		return eval(new LifeScriptContext(bindings));
	}

	@Override
	public Object eval(ScriptContext context) {
		// Any other ScriptContext type is refused with an IscBizException before anything runs.
		if (!(context instanceof LifeScriptContext)) {
			throw new IscBizException("ScriptContext " + context.getClass() + " doesn't extend LifeScriptContext!");
		}
		LifeScriptContext ctx = (LifeScriptContext) context;
		// The program is attached before the signal is cleared and the root is evaluated, and
		// detached in finally, so it is released even when evaluation throws.
		ctx.setProgram(this);
		try {
			Util.clearSignal(context);
			return Util.eval(context, impl);
		} finally {
			ctx.unsetProgram(this);
		}
	}

	public Object getImpl() {
		return impl;
	}

	@Override
	public ScriptEngine getEngine() {
		return engine;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public long getTimeout() {
		return timeout;
	}

	@Override
	public String toString() {
		return impl.toString();
	}

	public Map<String, Object> getContext() {
		return ctx;
	}

	@SuppressWarnings("unchecked")
	public Object[] getElements() {
		// The parse context's element set is read under ScriptParser.FIELD_ELEMENTS; a missing or
		// empty set gives the shared empty array.
		Set<Object> elements = (Set<Object>) ctx.get(ScriptParser.FIELD_ELEMENTS);
		if (elements == null || elements.size() == 0) {
			return Consts.EMPTY_OBJ_ARRAY;
		}
		return elements.toArray();
	}

	@SuppressWarnings("unchecked")
	public Object[] getConsts() {
		Set<Object> elements = (Set<Object>) ctx.get(ScriptParser.FIELD_ELEMENTS);
		if (elements == null || elements.size() == 0) {
			return Consts.EMPTY_OBJ_ARRAY;
		}
		// From the same set, only String and Number elements are kept, in the set's iteration
		// order.
		ArrayList<Object> consts = new ArrayList<Object>(elements.size());
		for (Object el : elements) {
			if (el instanceof String) {
				consts.add(el);
				continue;
			}
			if (el instanceof Number) {
				consts.add(el);
			}
		}
		return consts.toArray();
	}

	/**
	 * True only when the root is a Block holding exactly one statement and that statement is a
	 * predicate.
	 */
	public boolean isPredicate() {
		if (!(impl instanceof Block)) {
			return false;
		}
		Block block = (Block) impl;
		if (block.length() != 1) {
			return false;
		}
		return isPredicate(block.get(0));
	}

	/**
	 * An Invocation counts when its first element is a Predicate, a DualInvoker answers for
	 * itself, and anything else counts when it is a Predicate.
	 */
	public static boolean isPredicate(Object i) {
		if (i instanceof Invocation) {
			return ((Invocation) i).get(0) instanceof Predicate;
		}
		if (i instanceof DualInvoker) {
			return ((DualInvoker) i).isPredicate();
		}
		return i instanceof Predicate;
	}

	public Set<Integer> collectBreakpoints() {
		// A new set on each call; it stays empty when the root is not Debuggable.
		HashSet<Integer> breakpoints = new HashSet<Integer>(15);
		if (impl instanceof Debuggable) {
			((Debuggable) impl).collectBreakpoints(breakpoints);
		}
		return breakpoints;
	}

	public void attachBreakpoint(int line) {
		// Attach and detach do nothing when the root is not Debuggable.
		if (impl instanceof Debuggable) {
			((Debuggable) impl).attachBreakpoint(line);
		}
	}

	public void detachBreakpoint(int line) {
		if (impl instanceof Debuggable) {
			((Debuggable) impl).detachBreakpoint(line);
		}
	}
}
