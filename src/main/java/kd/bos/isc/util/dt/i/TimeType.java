/*
 * Times of day as java.sql.Time. Text is HH:mm[:ss]; a Date, epoch milliseconds or a date text
 * (read as by D.t) gives its time of day to the second.
 */
package kd.bos.isc.util.dt.i;

import java.sql.Time;
import java.sql.Timestamp;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.DataType;
import kd.bos.isc.util.err.DataTypeError;

public class TimeType extends DataType {

	public TimeType() {
		super("time");
	}

	@Override
	public Object narrow(Object value) {
		if (value == null || value instanceof Time) {
			return value;
		}
		if (value instanceof String && ((String) value).indexOf('-') < 0) {
			String s = ((String) value).trim();
			if (s.isEmpty()) {
				return null;
			}
			try {
				return Time.valueOf(s.length() == 5 ? s + ":00" : s);
			} catch (IllegalArgumentException e) {
				throw DataTypeError.INVALID_DATE_STRING.create(e, s);
			}
		}
		Timestamp d = (Timestamp) D.t(value);
		return d == null ? null : Time.valueOf(d.toLocalDateTime().toLocalTime());
	}
}
