/*
 * Long values: numbers are cut to long, text is parsed; blank text is null.
 */
package kd.bos.isc.util.dt.i;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.DataType;

public class LongType extends DataType {

	public LongType() {
		super("bigint");
	}

	@Override
	public Object narrow(Object value) {
		if (value == null || value instanceof Long) {
			return value;
		}
		if (value instanceof String && ((String) value).trim().isEmpty()) {
			return null;
		}
		return D.l(value);
	}
}
