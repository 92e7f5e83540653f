/*
 * Boolean values, by the rules of D.x; blank text is null.
 */
package kd.bos.isc.util.dt.i;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.DataType;

public class BooleanType extends DataType {

	public BooleanType() {
		super("boolean");
	}

	@Override
	public Object narrow(Object value) {
		if (value == null || value instanceof Boolean) {
			return value;
		}
		if (value instanceof String && ((String) value).trim().isEmpty()) {
			return null;
		}
		return D.x(value);
	}
}
