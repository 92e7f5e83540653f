/*
 * The statement inside ( ): raw, it holds the parsed elements with their commas; analysed, it holds
 * one analysed item per comma part. Evaluated, one item gives its value and any other count gives
 * the list of values, so (k, v) is a pair.
 */
package kd.bos.isc.util.script.statement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.StatementEnd;

public class Arguments implements Statement, Evaluator {

	private final LifeScriptEngine engine;
	private final Map<String, Object> ctx;
	private final int line;
	private final int column;
	private Identifier terminator;
	private final Object[] elements;
	private final boolean block;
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
		this.engine = engine;
		this.ctx = ctx;
		this.line = line;
		this.column = column;
		this.terminator = end;
		this.elements = elements;
		this.block = block;
		this.analyzed = analyzed;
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
		List<Object> list = new ArrayList<Object>(elements.length);
		for (Object e : elements) {
			list.add(Util.eval(ctx, e));
		}
		return list;
	}

	@Override
	public int line() {
		return line;
	}

	@Override
	public int column() {
		return column;
	}

	@Override
	public int length() {
		return elements.length;
	}

	@Override
	public Object get(int index) {
		return elements[index];
	}

	@Override
	public LifeScriptEngine getEngine() {
		return engine;
	}

	@Override
	public Map<String, Object> getContext() {
		return ctx;
	}

	@Override
	public Object[] getElements() {
		return elements.clone();
	}

	@Override
	public boolean isBlock() {
		return block;
	}

	@Override
	public Statement reconstruct(Object[] newArgs) {
		return new Arguments(engine, ctx, line, column, terminator, newArgs, block, false);
	}

	@Override
	public Identifier terminator() {
		return terminator;
	}

	@Override
	public void terminator(Identifier end) {
		this.terminator = end;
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
