/*
 * Script function DatePart(date, part): one part of a date as an Integer, the part being a
 * TimePart identifier. MONTH counts from 1, QUARTER and HALFYEAR from 1, DAY is the day of the
 * month, HOUR is 0-23, WEEK is the week of the year and DAY_OF_WEEK is 1 for Sunday, the first day
 * of the week as in firstDay. A null date gives null.
 */
package kd.bos.isc.util.script.feature.tool.date;

import java.util.Calendar;
import java.util.Date;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;

public class DatePart implements NativeFunction {
	public static final DatePart INS = new DatePart();

	private DatePart() {
	}

	@Override
	public String name() {
		return "DatePart";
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
		return calc(date, args[1]);
	}

	public static int calc(Date date, Object part) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		if (part == DateToolKit.YEAR) {
			return c.get(Calendar.YEAR);
		}
		if (part == DateToolKit.HALFYEAR) {
			return c.get(Calendar.MONTH) / 6 + 1;
		}
		if (part == DateToolKit.QUARTER) {
			return c.get(Calendar.MONTH) / 3 + 1;
		}
		if (part == DateToolKit.MONTH) {
			return c.get(Calendar.MONTH) + 1;
		}
		if (part == DateToolKit.WEEK || part == DateToolKit.WEEK_OF_YEAR) {
			return c.get(Calendar.WEEK_OF_YEAR);
		}
		if (part == DateToolKit.WEEK_OF_MONTH) {
			return c.get(Calendar.WEEK_OF_MONTH);
		}
		if (part == DateToolKit.DAY) {
			return c.get(Calendar.DATE);
		}
		if (part == DateToolKit.DAY_OF_WEEK) {
			return c.get(Calendar.DAY_OF_WEEK);
		}
		if (part == DateToolKit.DAY_OF_YEAR) {
			return c.get(Calendar.DAY_OF_YEAR);
		}
		if (part == DateToolKit.HOUR) {
			return c.get(Calendar.HOUR_OF_DAY);
		}
		if (part == DateToolKit.MINUTE) {
			return c.get(Calendar.MINUTE);
		}
		if (part == DateToolKit.SECOND) {
			return c.get(Calendar.SECOND);
		}
		if (part == DateToolKit.MILLISECOND) {
			return c.get(Calendar.MILLISECOND);
		}
		throw new UnsupportedOperationException(D.s(part));
	}
}
