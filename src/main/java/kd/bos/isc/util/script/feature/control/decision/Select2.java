/*
 * Parses a select2 block of condition and result entries into ordered pairs with
 * Switch2.parseCandidates, then builds a Select2Evaluator, which collects every match rather than
 * only the first.
 */
package kd.bos.isc.util.script.feature.control.decision;

import java.util.List;

import javax.script.ScriptException;

import kd.bos.isc.util.misc.Pair;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Statement;

public class Select2 implements Constructor, Operator {

	@Override
	public Object analyze(Statement statement, Position pos) throws ScriptException {
		// The operand must be a Statement made of one-entry map constructors.
		Statement block = (Statement) pos.getOperand(statement, 0);
		List<Pair<Object, Object>> items = Switch2.parseCandidates(block);
		return new Select2Evaluator(items, statement.line());
	}

	@Override
	public String name() {
		return "select2";
	}

	@Override
	public String toString() {
		return "select2";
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
