/*
 * Float values: numbers by floatValue, text parsed; blank text is null.
 */
package kd.bos.isc.util.dt.i;

import kd.bos.isc.util.dt.DataType;

public class FloatType extends DataType {

	public FloatType() {
		super("float");
	}

	@Override
	public Object narrow(Object value) {
		if (value == null || value instanceof Float) {
			return value;
		}
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		String s = value.toString().trim();
		return s.isEmpty() ? null : Float.valueOf(s);
	}
}
