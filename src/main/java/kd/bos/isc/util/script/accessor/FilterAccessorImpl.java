/*
 * Holds the operands of a stub{filter} expression and evaluates them on every access. A Repository
 * stub supports selecting and modifying by filter, and a NativeFunction stub is called with the
 * filter as its only argument.
 */
package kd.bos.isc.util.script.accessor;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Accessor;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Repository;
import kd.bos.isc.util.script.core.Statement;

public class FilterAccessorImpl implements Accessor {

	private Object stub;
	private Object filter;
	private Statement smt;

	public FilterAccessorImpl(Object stub, Object filter, Statement smt) {
		this.stub = stub;
		this.filter = filter;
		this.smt = smt;
	}

	@Override
	public Object set(ScriptContext ctx, Object value) {
		// The filter is evaluated only after the stub is known to be a Repository, since writes
		// are supported for nothing else.
		Object stub = Util.eval(ctx, this.stub);
		if (stub instanceof Repository) {
			Object filter = Util.eval(ctx, this.filter);
			return ((Repository) stub).modify(filter, value);
		}
		throw new UnsupportedOperationException();
	}

	@Override
	public Object eval(ScriptContext ctx) {
		// Both operands are evaluated before the type is checked, so side effects in the filter
		// happen even when the stub is rejected.
		Object stub = Util.eval(ctx, this.stub);
		Object filter = Util.eval(ctx, this.filter);
		if (stub instanceof Repository) {
			return ((Repository) stub).select(filter);
		}
		if (stub instanceof NativeFunction) {
			return ((NativeFunction) stub).call(ctx, new Object[] { filter, });
		}
		if (stub == null) {
			throw new UnsupportedOperationException("'" + this.stub + "' is null." + lineNumber());
		}
		throw new UnsupportedOperationException("'" + this.stub + "' is not a Repository or a Function." + lineNumber());
	}

	private String lineNumber() {
		return " line : " + smt.line();
	}

	public Object getFilter() {
		return filter;
	}

	public Object getStub() {
		return stub;
	}

	public String toString() {
		return stub + "{" + filter + "}";
	}
}
