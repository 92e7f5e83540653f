/*
 * Script function to_eas_id: hashes a value or array into BOS IDs, with args[1] a hex string
 * decoded into the entity type bytes.
 */
package kd.bos.isc.util.connector.s;

import java.util.List;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.i.Hex;
import kd.bos.isc.util.script.core.NativeFunction;

public class ToEasID implements NativeFunction {

	public String name() {
		return "to_eas_id";
	}

	public Object call(ScriptContext ctx, Object[] args) {
		Object value = args[0];
		byte[] bostype = Hex.decode(D.s(args[1]));

		// A script list arrives as a List; IDUtil maps an array element by element.
		if (value instanceof List) {
			value = ((List<?>) value).toArray();
		}
		return IDUtil.newBOSID(value, bostype);
	}

}
