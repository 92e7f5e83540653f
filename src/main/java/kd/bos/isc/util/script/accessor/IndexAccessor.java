/*
 * The "[]" accessor: it checks that the bracket holds exactly one expression and then builds an
 * IndexAccessorImpl for that stub and index.
 */
package kd.bos.isc.util.script.accessor;

import javax.script.ScriptException;

import kd.bos.isc.util.script.analyzer.expr.ListConstructor;
import kd.bos.isc.util.script.core.AccessorByIndex;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.Statement;

public final class IndexAccessor implements AccessorByIndex, Identifier {

	@Override
	public String name() {
		return "[]";
	}

	@Override
	public String toString() {
		return "[]";
	}

	@Override
	public Object create(Object stub, ListConstructor index, Statement smt) throws ScriptException {
		check(index, smt);
		return new IndexAccessorImpl(stub, index, smt);
	}

	/**
	 * An empty bracket such as a[] and multiple indexes such as a[1,2] are both rejected at
	 * analysis time, with the statement's line number.
	 */
	private void check(ListConstructor index, Statement smt) throws ScriptException {
		if (index.length() == 0) {
			throw new ScriptException("Expression expected after [  ." + " line : " + smt.line());
		}
		if (index.length() > 1) {
			throw new ScriptException("Multi-dimensional array not supported!" + " line : " + smt.line());
		}
	}

}
