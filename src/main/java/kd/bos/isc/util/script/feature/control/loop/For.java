/*
 * Helpers shared by the statements that own a body: the body is either a braced Block, analyzed on
 * its own, or the rest of the statement; whatever follows the Block is analyzed as the next
 * statement and run after the owner's evaluator.
 */
package kd.bos.isc.util.script.feature.control.loop;

import javax.script.ScriptException;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Constructor.Position;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.statement.Block;

public final class For {

	private For() {
	}

	/**
	 * op1 is the operand after the head (operand 1). A Block is the body; otherwise every operand
	 * from index 1 on forms it.
	 */
	public static Object createBody(Statement statement, Position pos, Object op1) throws ScriptException {
		if (op1 instanceof Block) {
			return ((Block) op1).analyze();
		}
		return Util.getTail(statement, pos, 1);
	}

	/**
	 * Only a braced body can be followed by another statement: the operands from index 2 on. A
	 * statement of length 3 holds nothing after the Block.
	 */
	public static Object handleNextStatement(Statement statement, Position pos, Object op1) throws ScriptException {
		if (op1 instanceof Block && statement.length() > 3) {
			return Util.getTail(statement, pos, 2);
		}
		return null;
	}

	/**
	 * With a next statement, the evaluator and that statement run in order as one Block.
	 */
	public static Object handleReturns(Statement statement, Object next, Evaluator eva) throws ScriptException {
		if (next == null) {
			return eva;
		}
		return new Block(statement.getEngine(), statement.getContext(), statement.line(), new Object[] { eva, next });
	}

}
