/*
 * Returns the last day of the month, week, quarter or year containing a date, as java.sql.Date at
 * 00:00:00.000. A non-Date first argument uses the current time, and the part defaults to MONTH.
 */
package kd.bos.isc.util.script.feature.tool.date;

import java.util.Calendar;
import java.util.Date;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;

public class LastDay implements NativeFunction {
	public static final LastDay INS = new LastDay();

	private LastDay() {
	}

	@Override
	public String name() {
		return "lastDay";
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		Object v = args[0];
		Object type = getType(args);
		return calc(v, type);
	}

	/**
	 * Only MONTH, WEEK, YEAR and QUARTER are handled; any other part, HALFYEAR and DAY included,
	 * throws UnsupportedOperationException.
	 */
	public static Date calc(Object v, Object type) {
		Calendar date = Calendar.getInstance();
		if (v instanceof Date) {
			date.setTime((Date) v);
		}
		date.set(Calendar.MILLISECOND, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.HOUR_OF_DAY, 0);
		if (type == DateToolKit.MONTH) {
			// Stepping to day 1 before adding a month avoids clamping: January 31 goes to January
			// 1, then February 1, then back to January 31, whereas adding the month directly would
			// clamp to February 28 and step back to February 27.
			date.set(Calendar.DATE, 1);
			date.add(Calendar.MONTH, 1);
			date.add(Calendar.DATE, -1);
			return new java.sql.Date(date.getTime().getTime());
		}
		if (type == DateToolKit.WEEK) {
			int dw = date.get(Calendar.DAY_OF_WEEK);
			int da = date.get(Calendar.DATE);
			int d = da - dw + 1;
			// values below 1 roll back into the previous month
			date.set(Calendar.DATE, d);
			// Six days after the Sunday that starts the week is its Saturday.
			date.add(Calendar.DATE, 6);
			return new java.sql.Date(date.getTime().getTime());
		}
		if (type == DateToolKit.YEAR) {
			date.set(Calendar.DATE, 1);
			date.set(Calendar.MONTH, 0);
			date.add(Calendar.YEAR, 1);
			date.add(Calendar.DATE, -1);

			return new java.sql.Date(date.getTime().getTime());
		}
		if (type == DateToolKit.QUARTER) {
			// Jumps to the quarter's last month: August (7) gives 7/3*3+2 = 8, September, whose
			// day 1 plus a month minus a day is September 30.
			int month = date.get(Calendar.MONTH) / 3 * 3 + 2;
			date.set(Calendar.MONTH, month);
			date.set(Calendar.DATE, 1);
			date.add(Calendar.MONTH, 1);
			date.add(Calendar.DATE, -1);
			return new java.sql.Date(date.getTime().getTime());
		}
		throw new UnsupportedOperationException(D.s(type));
	}

	private Object getType(Object[] args) {
		if (args.length > 1) {
			return args[1];
		}
		return DateToolKit.MONTH;
	}

}
