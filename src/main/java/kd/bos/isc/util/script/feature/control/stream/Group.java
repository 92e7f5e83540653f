/*
 * Parses group into a GroupVisitor that buckets a collection by a key. The key getter depends on
 * the key operands: a single bare reference becomes a property getter, a single other expression
 * becomes an expression getter, and several expressions become a tuple getter.
 */
package kd.bos.isc.util.script.feature.control.stream;

import javax.script.ScriptException;

import kd.bos.isc.util.script.analyzer.expr.ConstructorProxy;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Reference;
import kd.bos.isc.util.script.core.Statement;

public class Group implements Constructor{

	@Override
	public String name() {
		return "group";
	}
	
	@Override
	public String toString() {
		return name();
	}

	@Override
	public Object analyze(Statement statement, Position pos) throws ScriptException {
		Object stub;
		Object[] expr;
		if(statement.get(0) instanceof ConstructorProxy) {
			// The proxy form puts the collection last, at index length-2, with the keys before it.
			stub=pos.getOperand(statement, statement.length()-2);
			expr=getExpr(statement, pos, 0);
		}else {
			stub=pos.getOperand(statement, 0);
			expr=getExpr(statement, pos,1);
		}
		if(expr.length==1) {
			Object e=expr[0];
			// A bare reference is read as a property name, and the statement line is kept with it.
			if(e instanceof Reference) {
				String prop=((Reference) e).name();
				int line=statement.line();
				return new GroupVisitor(stub, new ValueGetter.PropGetter(stub, prop,line));
			}
			return new GroupVisitor(stub, new ValueGetter.ExprGetter(e));
		}else {
			return new GroupVisitor(stub, new ValueGetter.TupleGetter(expr));
		}
	}

	/**
	 * Reads length-2 operands starting at from; with length 4 and from 1, operands 1 and 2 become
	 * the keys.
	 */
	private Object[] getExpr(Statement statement, Position pos, int from) {
		int count=statement.length()-2;
		Object[] expr=new Object[count];
		int i=0;
		int to=from+count;
		for(int j=from;j<to;j++) {
			expr[i]=pos.getOperand(statement, j);
			i++;
		}
		return expr;
	}

}
