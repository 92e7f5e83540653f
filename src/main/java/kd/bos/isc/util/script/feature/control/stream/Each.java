/*
 * Parses each into an EachVisitor by picking which operand is the source collection and which is
 * the body run per element, and passes the statement's line along.
 */
package kd.bos.isc.util.script.feature.control.stream;

import javax.script.ScriptException;

import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Statement;

public class Each implements Constructor{

	@Override
	public String name() {
		return "each";
	}

	@Override
	public Object analyze(Statement statement, Position pos) throws ScriptException {
		Object src=pos.getOperand(statement, 0);
		Object tar;
		// With an Each head, operand 0 is the source and operand 1 the body; otherwise the two
		// swap.
		if(statement.get(0) instanceof Each) {
			tar=pos.getOperand(statement, 1);
			
		}else {
			tar=src;
			src=pos.getOperand(statement, 1);
		}
		return new EachVisitor(src, tar,statement.line());
	}

}
