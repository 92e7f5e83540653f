/*
 * Script function DateDiff(start, end[, unit]): how many units lie from start to end, negative when
 * end is earlier; the unit is a TimeUnit identifier and DAY by default. Calendar units (YEAR,
 * HALFYEAR, QUARTER, MONTH, WEEK, DAY) count the boundaries crossed, so December 31 to January 1
 * is 1 YEAR; HOUR and smaller units count whole elapsed units. A null date gives null.
 */
package kd.bos.isc.util.script.feature.tool.date;

import java.util.Calendar;
import java.util.Date;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;

public class DateDiff implements NativeFunction {
	public static final DateDiff INS = new DateDiff();

	private DateDiff() {
	}

	@Override
	public String name() {
		return "DateDiff";
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		Date start = DateNew.toDate(args[0]);
		Date end = DateNew.toDate(args[1]);
		if (start == null || end == null) {
			return null;
		}
		Object unit = args.length > 2 ? args[2] : DateToolKit.DAY;
		return calc(start, end, unit);
	}

	public static long calc(Date start, Date end, Object unit) {
		long ms = end.getTime() - start.getTime();
		if (unit == DateToolKit.HOUR) {
			return ms / 3600000L;
		}
		if (unit == DateToolKit.MINUTE) {
			return ms / 60000L;
		}
		if (unit == DateToolKit.SECOND) {
			return ms / 1000L;
		}
		if (unit == DateToolKit.MILLISECOND) {
			return ms;
		}
		if (unit == DateToolKit.DAY || unit == DateToolKit.WEEK) {
			// Midnight to midnight, rounded so that a daylight-saving day still counts as one.
			long days = Math.round((FirstDay.calc(end, unit).getTime() - FirstDay.calc(start, unit).getTime())
					/ (double) Today.MILLISECONDS_OF_A_DAY);
			return unit == DateToolKit.WEEK ? days / 7 : days;
		}
		int months = months(end) - months(start);
		if (unit == DateToolKit.MONTH) {
			return months;
		}
		if (unit == DateToolKit.QUARTER) {
			return months(end) / 3 - months(start) / 3;
		}
		if (unit == DateToolKit.HALFYEAR) {
			return months(end) / 6 - months(start) / 6;
		}
		if (unit == DateToolKit.YEAR) {
			return months(end) / 12 - months(start) / 12;
		}
		throw new UnsupportedOperationException(D.s(unit));
	}

	/**
	 * Months since year 0, so that every calendar unit is a whole number of them.
	 */
	private static int months(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
	}
}
