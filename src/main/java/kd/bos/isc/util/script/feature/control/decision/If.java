/*
 * Handles the if keyword: analyze turns the condition and the body that follows into a Decision
 * with no else yet, while create builds one with both branches at once.
 */
package kd.bos.isc.util.script.feature.control.decision;

import java.util.Map;

import javax.script.ScriptException;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.LiteralBuilder;
import kd.bos.isc.util.script.core.NotExpression;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.StatementBuilder;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.core.StatementStart;
import kd.bos.isc.util.script.core.StopAnalyzeElements;
import kd.bos.isc.util.script.statement.Block;

public class If implements 
		Constructor,StatementStart, StatementEnd, NotExpression,StopAnalyzeElements {

	public static Object create(LifeScriptEngine engine, Map<String, Object> ctx,
                                int line, int column, Object condition, Object trueBody, Object falseBody) {
		return new Decision(condition, trueBody, line).set(falseBody);
	}
	
	public static final Constructor KEYWORD = new If();
	
	private If() {
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public String name() {
		return "if";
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
		final Object condition = getCondition(statement, pos);

		// In the braced form the Block operand is analyzed as the true body. A statement of length
		// 3 has nothing after the block. Otherwise the Decision and the operands from index 2 on
		// are wrapped in a new Block, so if (a) {x} y runs y after the decision.
		if (pos.getOperand(statement, 1) instanceof Block) {
			Block trueBody = (Block) pos.getOperand(statement, 1);

			if (statement.length() == 3) {
				return new Decision(condition, trueBody.analyze(), statement.line());
			} else {
				Object first = new Decision(condition, trueBody.analyze(), statement.line());
				Object next = Util.getTail(statement, pos, 2);
				return new Block(statement.getEngine(), statement.getContext(),
						statement.line(), new Object[] { first, next });
			}
		} else {
			// Without a block, every operand from index 1 on forms the true body.
			Object trueBody = Util.getTail(statement, pos, 1);
			return new Decision(condition, trueBody, statement.line());
		}
	}

	private Object getCondition(Statement statement, Position pos) throws ScriptException {
		Object condition = pos.getOperand(statement, 0);

		// A condition given as a nested statement is analyzed before Util.unwrap is applied to it.
		if (condition instanceof Statement) {
			condition = ((Statement) condition).analyze();
		}
		return Util.unwrap(condition);
	}

}
