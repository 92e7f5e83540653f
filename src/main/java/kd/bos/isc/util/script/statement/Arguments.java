/*
 * The statement inside ( ): raw, it holds the parsed elements with their commas; analysed, it holds
 * one analysed item per comma part. Evaluated, one item gives its value and any other count gives
 * the list of values, so (k, v) is a pair.
 */
package kd.bos.isc.util.script.statement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.analyzer.expr.ListConstructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.core.StatementStart;

public class Arguments extends AbstractStatement implements Evaluator {

	private final boolean analyzed;

	/**
	 * Analysed items given directly, with no terminator.
	 */
	public Arguments(LifeScriptEngine engine, Map<String, Object> ctx, int line, Object... elements) {
		this(engine, ctx, line, 0, null, elements, false, true);
	}

	public Arguments(LifeScriptEngine engine, Map<String, Object> ctx, int line, int column, StatementEnd end,
			List<Object> elements, boolean block) {
		this(engine, ctx, line, column, end, elements.toArray(), block, false);
	}

	private Arguments(LifeScriptEngine engine, Map<String, Object> ctx, int line, int column, Identifier end,
			Object[] elements, boolean block, boolean analyzed) {
		super(engine, ctx, line, column, end, elements, block);
		this.analyzed = analyzed;
	}

	/**
	 * Joins statements that a keyword such as function split a list into back into one element
	 * run: a statement headed by the keyword stays whole, the others give their elements.
	 */
	public static List<Object> join(List<Object> statements) {
		List<Object> joined = new ArrayList<Object>();
		for (Object e : statements) {
			Statement s = (Statement) e;
			if (s.length() > 0 && s.get(0) instanceof StatementStart) {
				joined.add(s);
			} else {
				joined.addAll(Arrays.asList(s.getElements()));
			}
		}
		return joined;
	}

	@Override
	public Object analyze() throws ScriptException {
		if (analyzed) {
			return this;
		}
		Object[] items = InvocationAnalyzer.analyzeItems(this, elements);
		return new Arguments(engine, ctx, line, column, terminator, items, block, true);
	}

	@Override
	public Object eval(ScriptContext ctx) {
		if (elements.length == 1) {
			return Util.eval(ctx, elements[0]);
		}
		return new ListConstructor(elements).eval(ctx);
	}

	@Override
	public Statement reconstruct(Object[] newArgs) {
		return new Arguments(engine, ctx, line, column, terminator, newArgs, block, false);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < elements.length; i++) {
			if (i > 0) {
				sb.append(analyzed ? ", " : " ");
			}
			sb.append(elements[i]);
		}
		return sb.append(')').toString();
	}

}
