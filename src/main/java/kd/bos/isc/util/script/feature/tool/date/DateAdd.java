/*
 * Date arithmetic: calc adds a TimeSpan, field by field from years down to milliseconds, or the
 * time of day of a java.sql.Time. The result keeps the kind of the given date (Timestamp,
 * java.sql.Date or java.util.Date). The script function DateAdd takes (date, span) or
 * (date, count, unit) with a TimeUnit identifier; a null date gives null.
 */
package kd.bos.isc.util.script.feature.tool.date;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;

public class DateAdd implements NativeFunction {
	public static final DateAdd INS = new DateAdd();

	private DateAdd() {
	}

	@Override
	public String name() {
		return "DateAdd";
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		Date date = DateNew.toDate(args[0]);
		if (date == null) {
			return null;
		}
		Object span = args[1];
		if (args.length > 2) {
			span = toSpan(D.i(span), args[2]);
		}
		if (span instanceof Time) {
			return calc(date, (Time) span);
		}
		return calc(date, (TimeSpan) span);
	}

	/**
	 * Units are matched by identity with the DateToolKit constants, as in FirstDay.
	 */
	static TimeSpan toSpan(int n, Object unit) {
		if (unit == DateToolKit.YEAR) {
			return new TimeSpan(n, 0, 0);
		}
		if (unit == DateToolKit.HALFYEAR) {
			return new TimeSpan(0, n * 6, 0);
		}
		if (unit == DateToolKit.QUARTER) {
			return new TimeSpan(0, n * 3, 0);
		}
		if (unit == DateToolKit.MONTH) {
			return new TimeSpan(0, n, 0);
		}
		if (unit == DateToolKit.WEEK) {
			return new TimeSpan(0, 0, n * 7);
		}
		if (unit == DateToolKit.DAY) {
			return new TimeSpan(0, 0, n);
		}
		if (unit == DateToolKit.HOUR) {
			return new TimeSpan(n, 0, 0, 0);
		}
		if (unit == DateToolKit.MINUTE) {
			return new TimeSpan(0, n, 0, 0);
		}
		if (unit == DateToolKit.SECOND) {
			return new TimeSpan(0, 0, n, 0);
		}
		if (unit == DateToolKit.MILLISECOND) {
			return new TimeSpan(0, 0, 0, n);
		}
		throw new UnsupportedOperationException(D.s(unit));
	}

	public static Date calc(Date date, TimeSpan span) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.YEAR, span.years);
		c.add(Calendar.MONTH, span.months);
		c.add(Calendar.DATE, span.days);
		c.add(Calendar.HOUR_OF_DAY, span.hours);
		c.add(Calendar.MINUTE, span.minutes);
		c.add(Calendar.SECOND, span.seconds);
		c.add(Calendar.MILLISECOND, span.milliseconds);
		return sameKind(date, c.getTimeInMillis());
	}

	/**
	 * Adds the hours, minutes, seconds and milliseconds of the time of day that time holds.
	 */
	public static Date calc(Date date, Time time) {
		Calendar t = Calendar.getInstance();
		t.setTime(time);
		TimeSpan span = new TimeSpan(t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE), t.get(Calendar.SECOND),
				t.get(Calendar.MILLISECOND));
		return calc(date, span);
	}

	static Date sameKind(Date date, long time) {
		if (date instanceof Timestamp) {
			return new Timestamp(time);
		}
		if (date instanceof java.sql.Date) {
			return new java.sql.Date(time);
		}
		return new Date(time);
	}
}
