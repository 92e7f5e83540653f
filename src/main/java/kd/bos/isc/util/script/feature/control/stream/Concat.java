/*
 * Parses the concat construct into a ConcatVisitor that joins a collection's values into one
 * string. Up to three operands are read (the collection, a separator and an optional per-element
 * expression), and their positions depend on whether the head is a ConstructorProxy.
 */
package kd.bos.isc.util.script.feature.control.stream;

import javax.script.ScriptException;

import kd.bos.isc.util.script.analyzer.expr.ConstructorProxy;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Statement;

public class Concat implements Constructor{

	@Override
	public String name() {
		return "concat";
	}
	
	@Override
	public String toString() {
		return name();
	}

	@Override
	public Object analyze(Statement statement, Position pos) throws ScriptException {
		final Object expr;
		final Object stub;
		final Object seperator;
		// last is the index of the final operand; a length of 4 gives last 2, so three operands
		// are present.
		int last=statement.length()-2;
		// In this form the collection comes last and the expression, when present, first; with
		// only the collection the separator defaults to ",".
		if(statement.get(0) instanceof ConstructorProxy) {
			if(last==2) {
				expr=pos.getOperand(statement, 0);
				seperator=pos.getOperand(statement, 1);
				stub=pos.getOperand(statement, last);
			}else if(last==1) {
				expr=null;
				seperator=pos.getOperand(statement, 0);
				stub=pos.getOperand(statement, last);
			}else {
				expr=null;
				seperator=",";
				stub=pos.getOperand(statement, last);
			}
		}else {
			// Here the collection is always operand 0, followed by the expression and then the
			// separator.
			stub=pos.getOperand(statement, 0);
			if(last==2) {
				seperator=pos.getOperand(statement, 2);
				expr=pos.getOperand(statement, 1);
			}else if(last==1) {
				expr=null;
				seperator=pos.getOperand(statement, 1);
			}else {
				expr=null;
				seperator=",";
			}
		}
		
		return new ConcatVisitor(stub, seperator, expr);
	}

}
