/*
 * Truncates a date to the start of its day, week, month, quarter, half-year or year and returns it
 * as java.sql.Date at 00:00:00.000. call takes the date from args[0] and the part from args[1],
 * defaulting to MONTH; a first argument that is not a Date falls back to the current time.
 */
package kd.bos.isc.util.script.feature.tool.date;

import java.util.Calendar;
import java.util.Date;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;

/**
 * 获取指定日期的周初、月初、年初、季初、半年初或当天零点
 */
public class FirstDay implements NativeFunction {
	public static final FirstDay INS = new FirstDay();

	private FirstDay() {
	}

	@Override
	public String name() {
		return "firstDay";
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		final Object type = getType(args);
		final Object v = args[0];
		return calc(v, type);
	}

	/**
	 * Parts are matched by identity with the DateToolKit constants; any other value, HOUR or
	 * WEEK_OF_YEAR included, throws UnsupportedOperationException.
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
			date.set(Calendar.DATE, 1);
			return new java.sql.Date(date.getTime().getTime());
		}
		if (type == DateToolKit.WEEK) {
			int dw = date.get(Calendar.DAY_OF_WEEK);
			int da = date.get(Calendar.DATE);
			// Weeks start on Sunday because DAY_OF_WEEK is 1 for Sunday: a Wednesday the 10th has
			// DAY_OF_WEEK 4, giving 10-4+1 = 7, the Sunday before.
			int d = da - dw + 1;
			// values below 1 roll back into the previous month
			date.set(Calendar.DATE, d);
			return new java.sql.Date(date.getTime().getTime());
		}
		if (type == DateToolKit.YEAR) {
			date.set(Calendar.DATE, 1);
			date.set(Calendar.MONTH, 0);
			return new java.sql.Date(date.getTime().getTime());
		}
		if (type == DateToolKit.QUARTER) {
			// Rounds the zero-based month down to a multiple of 3: May (4) gives 3, April.
			int month = date.get(Calendar.MONTH) / 3 * 3;
			date.set(Calendar.DATE, 1);
			date.set(Calendar.MONTH, month);
			return new java.sql.Date(date.getTime().getTime());
		}
		if (type == DateToolKit.HALFYEAR) {
			// July (6) and later map to 6, earlier months to 0.
			int month = date.get(Calendar.MONTH) / 6 * 6;
			date.set(Calendar.DATE, 1);
			date.set(Calendar.MONTH, month);
			return new java.sql.Date(date.getTime().getTime());
		}
		if (type == DateToolKit.DAY) {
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
