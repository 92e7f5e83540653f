/*
 * Parses the -> operator into a LamdaImpl: the left operand gives the parameters and the right
 * operand is the body. A single identifier is one parameter, as in x -> x + 1. A parenthesized
 * list goes through FunctionBuilder.generateArgs, as in (a, b) -> a + b.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import javax.script.ScriptException;

import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Statement;

public class Lamda implements Constructor, Operator {

	public String name() {
		return "->";
	}

	public int priority() {
		return PRIORITY_LAMDA;
	}

	public int type() {
		return TYPE_INFIX;
	}

	public Object analyze(Statement statement, Position pos) throws ScriptException {
		String[] params = getParameters(statement, pos);
		Object body = pos.getOperand(statement, 1);
		return new LamdaImpl(params, body, statement.line());
	}

	private String[] getParameters(Statement statement, Position pos) throws ScriptException {
		Object args = pos.getOperand(statement, 0);
		if (args instanceof Identifier) {
			return new String[] {((Identifier) args).name()};
		} else {
			return FunctionBuilder.generateArgs(args);
		}
	}
}
