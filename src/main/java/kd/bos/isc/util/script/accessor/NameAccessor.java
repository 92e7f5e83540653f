/*
 * The "." accessor: on a ToolKit stub the member is looked up once, when the expression is built;
 * any other stub gets a NameAccessorImpl that resolves the name when the expression runs.
 */
package kd.bos.isc.util.script.accessor;

import javax.script.ScriptException;

import kd.bos.isc.util.script.core.AccessorByName;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.StatementDepressor;
import kd.bos.isc.util.script.core.ToolKit;

public class NameAccessor implements AccessorByName, Identifier, StatementDepressor {

	@Override
	public String name() {
		return ".";
	}

	@Override
	public Object create(Object stub, String name, Statement smt) throws ScriptException {
		if (stub instanceof ToolKit) {
			return ((ToolKit) stub).get(name);
		}
		return new NameAccessorImpl(stub, name, smt);
	}

	public String toString() {
		return ".";
	}

}
