/*
 * A "." accessor for templates: reading a.b where a is null, or where a has no properties, gives
 * null instead of an error.
 */
package kd.bos.isc.util.script.accessor;

import javax.script.ScriptException;

import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.ToolKit;

public class TestedBeforeNameAccessor extends NameAccessor {

	@Override
	public Object create(Object stub, String name, Statement smt) throws ScriptException {
		if (stub instanceof ToolKit) {
			return super.create(stub, name, smt);
		}
		return new NameAccessorImpl(stub, name, smt, true);
	}

}
