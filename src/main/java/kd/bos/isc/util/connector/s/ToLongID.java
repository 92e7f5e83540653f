/*
 * Script function to_long_id: turns a value or array of values into numeric IDs via
 * IDUtil.newIerpID.
 */
package kd.bos.isc.util.connector.s;

import java.util.List;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;

public class ToLongID implements NativeFunction {
	
	public String name() {
		return "to_long_id";
	}

	public Object call(ScriptContext ctx, Object[] args) {
		Object value = args[0];
		
		// A script list arrives as a List; IDUtil maps an array element by element.
		if (value instanceof List) {
			value = ((List<?>) value).toArray();
		}
		return IDUtil.newIerpID(value);
	}

}
