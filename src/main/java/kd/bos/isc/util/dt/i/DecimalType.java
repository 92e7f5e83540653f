/*
 * BigDecimal values of a precision and scale (-1 when unbounded). Numbers and text convert
 * exactly, through the number's decimal text; blank text is null.
 */
package kd.bos.isc.util.dt.i;

import java.math.BigDecimal;

import kd.bos.isc.util.dt.DataType;

public class DecimalType extends DataType {
	public DecimalType(int precision, int scale) {
		super("decimal");
	}

	@Override
	public Object narrow(Object value) {
		if (value == null || value instanceof BigDecimal) {
			return value;
		}
		String s = value.toString().trim();
		return s.isEmpty() ? null : new BigDecimal(s);
	}
}
