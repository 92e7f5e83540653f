/*
 * Date and time as java.sql.Timestamp, by the rules of D.t.
 */
package kd.bos.isc.util.dt.i;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.DataType;

public class DateTimeType extends DataType {

	public DateTimeType() {
		super("datetime");
	}

	@Override
	public Object narrow(Object value) {
		return D.t(value);
	}
}
