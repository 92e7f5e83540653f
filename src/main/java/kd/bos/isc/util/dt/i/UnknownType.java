/*
 * A type the database reports but the library does not map: values pass unchanged.
 */
package kd.bos.isc.util.dt.i;

import kd.bos.isc.util.dt.DataType;

public class UnknownType extends DataType {

	public UnknownType() {
		super("unknown");
	}

	@Override
	public Object narrow(Object value) {
		return value;
	}
}
