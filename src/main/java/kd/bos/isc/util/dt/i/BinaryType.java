/*
 * Bytes of a length (-1 when unbounded). byte[] stays as it is; text is hex, as binary travels in
 * JSON.
 */
package kd.bos.isc.util.dt.i;

import kd.bos.isc.util.dt.DataType;

public class BinaryType extends DataType {
	public BinaryType(int length) {
		super("varbinary");
	}

	@Override
	public Object narrow(Object value) {
		if (value == null || value instanceof byte[]) {
			return value;
		}
		if (value instanceof String) {
			return Hex.decode((String) value);
		}
		throw new IllegalArgumentException(value.getClass().getName());
	}
}
