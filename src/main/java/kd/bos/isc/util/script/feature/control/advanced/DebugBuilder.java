/*
 * Turns a parsed #debug statement into a runtime element. A bare #debug, or one guarded by #when,
 * becomes a DebugRaiser breakpoint; any other form becomes a DebugLogEvaluator that logs its
 * expression. The line number is taken from the reader at construction, before analysis, so both
 * results report where the keyword appeared.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import javax.script.ScriptException;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.NotExpression;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.StopAnalyzeElements;
import kd.bos.isc.util.script.parser.ScriptReader;
import kd.bos.isc.util.script.util.DummyIdentifier;

/**
 * 用于剧本环境的调试
 */
@SuppressWarnings("unchecked")
public class DebugBuilder implements Constructor, NotExpression, StopAnalyzeElements {
	/**
	 * Marker compared by identity against the first operand to select the conditional breakpoint
	 * form.
	 */
	public static final DummyIdentifier WHEN = new DummyIdentifier("#when");

	private ScriptReader reader;
	private int line;

	DebugBuilder(ScriptReader reader) {
		this.reader = reader;
		this.line = reader.getLine();
	}

	public String name() {
		return "#debug";
	}

	public String toString() {
		return name();
	}

	public Object analyze(Statement statement, Position pos) throws ScriptException {
		// Length 1 is #debug alone, so the raiser's condition is Boolean.TRUE. Length 2 is #debug
		// plus one expression, which is logged. Longer statements become a conditional breakpoint
		// when operand 0 is WHEN, with the tail from operand 1 as the condition; otherwise the
		// whole tail is logged.
		switch (statement.length()) {
		case 1:
			return new DebugRaiser(line, Boolean.TRUE);
		case 2:
			return new DebugLogEvaluator(reader, Util.getTail(statement, pos, 0), line);
		default:
			if (pos.getOperand(statement, 0) == WHEN) {
				return new DebugRaiser(line, Util.getTail(statement, pos, 1));
			}
			return new DebugLogEvaluator(reader, Util.getTail(statement, pos, 0), line);
		}
	}
}
