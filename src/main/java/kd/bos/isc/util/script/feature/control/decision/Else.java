/*
 * Singleton for the else keyword. analyze takes the rest of the statement after the keyword as the
 * false body and rebuilds the statement as the pair [KEYWORD, falseBody]. IfElseAnalyzer detects
 * that shape by an identity check on element 0 and then reads element 1. It builds no statements
 * or literals of its own, so both builder methods return null.
 */
package kd.bos.isc.util.script.feature.control.decision;

import javax.script.ScriptException;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.LiteralBuilder;
import kd.bos.isc.util.script.core.NotExpression;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.StatementBuilder;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.core.StatementStart;
import kd.bos.isc.util.script.core.StopAnalyzeElements;

public class Else implements Constructor, 
		StatementStart, StatementEnd, NotExpression, StopAnalyzeElements {

	public static final Constructor KEYWORD = new Else();
	
	private Else() {
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public String name() {
		return "else";
	}

	@Override
	public StatementBuilder getStatementBuilder() {
		return null;
	}

	@Override
	public LiteralBuilder getLiteralBuilder() {
		return null;
	}

	@Override
	public Object analyze(Statement statement, Position pos) throws ScriptException {
		Object falseBody = Util.getTail(statement, pos, 0);
		return statement.reconstruct(new Object[] { this, falseBody });
	}
}
