/*
 * Text of a length (-1 when unbounded), unicode (nvarchar) or not (varchar). Text stays as it is,
 * empty included; other values become their text by D.s.
 */
package kd.bos.isc.util.dt.i;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.DataType;

public class StringType extends DataType {
	public StringType(int length, boolean unicode) {
		super(unicode ? "nvarchar" : "varchar");
	}

	@Override
	public Object narrow(Object value) {
		if (value == null || value instanceof String) {
			return value;
		}
		return D.s(value);
	}
}
