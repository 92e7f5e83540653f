/*
 * Integer values: numbers are cut to int, text is parsed; blank text is null.
 */
package kd.bos.isc.util.dt.i;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.DataType;

public class IntegerType extends DataType {

	public IntegerType() {
		super("int");
	}

	@Override
	public Object narrow(Object value) {
		if (value == null || value instanceof Integer) {
			return value;
		}
		if (value instanceof String && ((String) value).trim().isEmpty()) {
			return null;
		}
		return D.i(value);
	}
}
