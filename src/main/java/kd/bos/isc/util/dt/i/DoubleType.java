/*
 * Double values: numbers by doubleValue, text parsed; blank text is null.
 */
package kd.bos.isc.util.dt.i;

import kd.bos.isc.util.dt.DataType;

public class DoubleType extends DataType {

	public DoubleType() {
		super("double");
	}

	@Override
	public Object narrow(Object value) {
		if (value == null || value instanceof Double) {
			return value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		String s = value.toString().trim();
		return s.isEmpty() ? null : Double.valueOf(s);
	}
}
