/*
 * The "{}" accessor: for each stub{filter} expression it builds a FilterAccessorImpl that holds
 * the unevaluated stub and filter.
 */
package kd.bos.isc.util.script.accessor;

import javax.script.ScriptException;

import kd.bos.isc.util.script.core.AccessorByFilter;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.Statement;

public final class FilterAccessor implements AccessorByFilter, Identifier {

	@Override
	public String name() {
		return "{}";
	}

	public String toString() {
		return "{}";
	}

	@Override
	public Object create(Object stub, Object filter, Statement smt) throws ScriptException {
		return new FilterAccessorImpl(stub, filter, smt);
	}

}
