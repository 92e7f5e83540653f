/*
 * The statement inside { }, [ ] or the whole program. Raw, it holds statements (or one bare
 * element); analysed, it holds their results, each behind a DebugTrap at the line of its statement,
 * and the engine's analyzers have run over it, so IfElseAnalyzer has joined each else to its if.
 * A [ ] block analyses to a ListConstructor instead. Evaluation runs the elements in order and
 * gives the last value.
 */
package kd.bos.isc.util.script.statement;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.analyzer.expr.ListConstructor;
import kd.bos.isc.util.script.core.BlockEnd;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.feature.control.advanced.DebugTrap;
import kd.bos.isc.util.script.feature.control.advanced.Debuggable;

public class Block extends AbstractStatement implements Evaluator, Debuggable {

	private final boolean analyzed;
	private final DebugTrap[] traps;

	/**
	 * Analysed elements given directly; their traps carry no line of their own.
	 */
	public Block(LifeScriptEngine engine, Map<String, Object> ctx, int line, Object[] elements) {
		this(engine, ctx, line, 0, null, elements, true, true, null);
	}

	public Block(LifeScriptEngine engine, Map<String, Object> ctx, int line, int column, StatementEnd end,
			Object[] elements, boolean block) {
		this(engine, ctx, line, column, end, elements, block, false, linesOf(elements, line));
	}

	private Block(LifeScriptEngine engine, Map<String, Object> ctx, int line, int column, Identifier end,
			Object[] elements, boolean block, boolean analyzed, int[] lines) {
		super(engine, ctx, line, column, end, elements, block);
		this.analyzed = analyzed;
		this.traps = new DebugTrap[elements.length];
		for (int i = 0; i < elements.length; i++) {
			traps[i] = new DebugTrap(elements[i], lines == null ? -1 : lines[i]);
		}
	}

	private static int[] linesOf(Object[] elements, int line) {
		int[] lines = new int[elements.length];
		for (int i = 0; i < elements.length; i++) {
			Object e = elements[i];
			lines[i] = e instanceof Statement ? ((Statement) e).line() : line;
		}
		return lines;
	}

	private int[] lines() {
		int[] lines = new int[traps.length];
		for (int i = 0; i < traps.length; i++) {
			lines[i] = traps[i].line();
		}
		return lines;
	}

	@Override
	public Object analyze() throws ScriptException {
		if (analyzed) {
			return this;
		}
		if (terminator == BlockEnd.LIST) {
			return new ListConstructor(listItems());
		}
		Object[] els = new Object[elements.length];
		for (int i = 0; i < els.length; i++) {
			els[i] = InvocationAnalyzer.analyzeSingle(this, elements[i]);
		}
		Object result = new Block(engine, ctx, line, column, terminator, els, block, true, lines());
		for (int i = 0; i < engine.getAnalyzerCount() && result instanceof Statement; i++) {
			result = engine.getAnalyzer(i).analyze((Statement) result);
		}
		return result;
	}

	/**
	 * The items are the comma parts of what the brackets hold: [a, b + 1] holds one Invocation.
	 * Statements, which a keyword such as if starts, are joined back first: one headed by the
	 * keyword stays whole, the others give their elements.
	 */
	private Object[] listItems() throws ScriptException {
		Object[] raw = elements;
		if (block) {
			raw = Arguments.join(Arrays.asList(elements)).toArray();
		} else if (elements.length == 1 && elements[0] instanceof Invocation) {
			raw = ((Invocation) elements[0]).getElements();
		}
		return InvocationAnalyzer.analyzeItems(this, raw);
	}

	@Override
	public Object eval(ScriptContext ctx) {
		Object result = null;
		for (DebugTrap trap : traps) {
			if (ctx instanceof LifeScriptContext) {
				((LifeScriptContext) ctx).checkTimeout();
			}
			result = Util.eval(ctx, trap.get(ctx));
			if (ctx instanceof LifeScriptContext && Util.isBreak(ctx)) {
				break;
			}
		}
		return result;
	}

	@Override
	public boolean attachBreakpoint(int line) {
		for (DebugTrap trap : traps) {
			if (trap.attachBreakpoint(line)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void detachBreakpoint(int line) {
		for (DebugTrap trap : traps) {
			trap.detachBreakpoint(line);
		}
	}

	@Override
	public void collectBreakpoints(Set<Integer> breakpoints) {
		for (DebugTrap trap : traps) {
			trap.collectBreakpoints(breakpoints);
		}
	}

	/**
	 * Elements met again keep the line they had; an analysed block gives an analysed one, since its
	 * elements are already analysed.
	 */
	@Override
	public Statement reconstruct(Object[] newArgs) {
		int[] lines = new int[newArgs.length];
		for (int i = 0; i < newArgs.length; i++) {
			lines[i] = newArgs[i] instanceof Statement ? ((Statement) newArgs[i]).line() : line;
			for (DebugTrap trap : traps) {
				if (trap.directGetElement() == newArgs[i]) {
					lines[i] = trap.line();
					break;
				}
			}
		}
		return new Block(engine, ctx, line, column, terminator, newArgs, block, analyzed, lines);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < elements.length; i++) {
			if (i > 0) {
				sb.append(";\r\n");
			}
			sb.append(elements[i]);
		}
		if (terminator == BlockEnd.BLOCK) {
			return "{" + sb + "}";
		}
		return sb.toString();
	}

}
