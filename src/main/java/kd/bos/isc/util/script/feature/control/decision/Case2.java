/*
 * Parses a case2 block of condition and result entries into ordered pairs with
 * Switch2.parseCandidates, then builds a Case2Evaluator tagged with the statement's line; at run
 * time the first match wins.
 */
package kd.bos.isc.util.script.feature.control.decision;

import java.util.List;

import javax.script.ScriptException;

import kd.bos.isc.util.misc.Pair;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Statement;

/**
 * case2( cond1 : result1, cond2 : result2 )
 * 相当于一个嵌套的if-else结构
 * if(cond1) result1 else
 * if(cond2) result2 else null
 */
public class Case2 implements Constructor, Operator {

	@Override
	public Object analyze(Statement statement, Position pos) throws ScriptException {
		// The single operand must be a Statement whose elements are one-entry map constructors;
		// anything else fails with a cast error or an IscBizException.
		Statement block = (Statement) pos.getOperand(statement, 0);
		List<Pair<Object, Object>> items = Switch2.parseCandidates(block);
		return new Case2Evaluator(items, statement.line());
	}

	@Override
	public String name() {
		return "case2";
	}

	@Override
	public String toString() {
		return "case2";
	}

	@Override
	public int priority() {
		return PRIORITY_MONO_OPERATOR;
	}

	@Override
	public int type() {
		return TYPE_PREFIX;
	}

}
