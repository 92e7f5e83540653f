/*
 * Dates as java.sql.Date: the day of a Date, of epoch milliseconds or of a text read as by D.t
 * (yyyy-MM-dd with an optional time).
 */
package kd.bos.isc.util.dt.i;

import java.sql.Timestamp;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.DataType;

public class DateType extends DataType {

	public DateType() {
		super("date");
	}

	@Override
	public Object narrow(Object value) {
		if (value == null || value instanceof java.sql.Date) {
			return value;
		}
		Timestamp d = (Timestamp) D.t(value);
		return d == null ? null : java.sql.Date.valueOf(d.toLocalDateTime().toLocalDate());
	}
}
