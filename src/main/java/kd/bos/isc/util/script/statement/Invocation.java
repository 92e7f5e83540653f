/*
 * A statement of elements, such as "a + b * 2" or "f(x, y)", and also what it analyses to when it
 * stays a call: [f, a, b] after analysis calls f with the values of a and b. analyze hands the
 * whole statement to a PreHandler or NotExpression head, and otherwise lets InvocationAnalyzer
 * split it by its operators, accessors and calls. Elements are analysed first unless the head is
 * StopAnalyzeElements.
 */
package kd.bos.isc.util.script.statement;

import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.NotExpression;
import kd.bos.isc.util.script.core.PreHandler;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.core.StopAnalyzeElements;

public class Invocation extends AbstractStatement implements Evaluator {

	/**
	 * True once the elements are in their final, callable form: analyze then returns this.
	 */
	private boolean analyzed;

	public Invocation(LifeScriptEngine engine, Map<String, Object> ctx, Object[] elements, int line) {
		this(engine, ctx, line, 0, null, elements, false, false);
	}

	public Invocation(LifeScriptEngine engine, Map<String, Object> ctx, int line, int column, StatementEnd end,
			List<Object> elements, boolean block) {
		this(engine, ctx, line, column, end, elements.toArray(), block, false);
	}

	Invocation(LifeScriptEngine engine, Map<String, Object> ctx, int line, int column, Identifier end,
			Object[] elements, boolean block, boolean analyzed) {
		super(engine, ctx, line, column, end, elements, block);
		this.analyzed = analyzed;
	}

	/**
	 * Calls the function with the values of the elements after the head, left to right.
	 */
	public static Object call(ScriptContext ctx, NativeFunction fn, Invocation in) {
		Object[] args = new Object[in.length() - 1];
		for (int i = 0; i < args.length; i++) {
			args[i] = Util.eval(ctx, in.get(i + 1));
		}
		if (ctx instanceof LifeScriptContext) {
			((LifeScriptContext) ctx).checkTimeout();
		}
		return fn.call(ctx, args);
	}

	@Override
	public Object analyze() throws ScriptException {
		if (analyzed || elements.length == 0) {
			analyzed = true;
			return this;
		}
		Object head = elements[0];
		if (head instanceof PreHandler) {
			Object r = ((PreHandler) head).eval(this);
			return r instanceof Statement ? ((Statement) r).analyze() : r;
		}
		Object[] els = elements;
		if (!(head instanceof StopAnalyzeElements)) {
			els = InvocationAnalyzer.analyzeElements(elements);
		}
		Invocation s = derive(els, false);
		if (head instanceof NotExpression) {
			return ((Constructor) head).analyze(s, Constructor.Position.HEADER);
		}
		// An analyzer that changes the statement gets its result analysed again, as a new start.
		for (int i = 0; i < engine.getAnalyzerCount(); i++) {
			Object r = engine.getAnalyzer(i).analyze(s);
			if (r != s) {
				return r instanceof Statement ? ((Statement) r).analyze() : r;
			}
		}
		return InvocationAnalyzer.analyze(s);
	}

	Invocation derive(Object[] els, boolean analyzed) {
		return new Invocation(engine, ctx, line, column, terminator, els, block, analyzed);
	}

	/**
	 * A single element is a call when its value is a function, as after f(). With more elements a
	 * function head is called with the rest, and any other head gives the list of all values.
	 */
	@Override
	public Object eval(ScriptContext ctx) {
		if (elements.length == 0) {
			return null;
		}
		if (elements.length == 1) {
			Object v = Util.eval(ctx, elements[0]);
			if (v instanceof NativeFunction) {
				return call(ctx, (NativeFunction) v, this);
			}
			return v;
		}
		return Util.evalList(ctx, this);
	}

	@Override
	public Statement reconstruct(Object[] newArgs) {
		return new Invocation(engine, ctx, line, column, terminator, newArgs, block, false);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (analyzed && elements.length > 0) {
			sb.append(elements[0]).append('(');
			for (int i = 1; i < elements.length; i++) {
				if (i > 1) {
					sb.append(", ");
				}
				sb.append(elements[i]);
			}
			return sb.append(')').toString();
		}
		for (int i = 0; i < elements.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(elements[i]);
		}
		return sb.toString();
	}

}
