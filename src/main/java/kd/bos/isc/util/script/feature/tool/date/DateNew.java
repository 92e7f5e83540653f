/*
 * Builds a date from its arguments: none gives the current time; a Date is kept; a number is epoch
 * milliseconds; text is read as yyyy-MM-dd[ HH:mm[:ss[.SSS]]]; three to seven numbers are year, month
 * (1-12), day, hour, minute, second and millisecond. Values out of range (2023-02-29) are rejected
 * with ParseException rather than rolled over.
 */
package kd.bos.isc.util.script.feature.tool.date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.DataTypeError;
import kd.bos.isc.util.script.core.NativeFunction;

public class DateNew implements NativeFunction {

	@Override
	public String name() {
		return "DateNew";
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		try {
			return parse(args);
		} catch (ParseException e) {
			throw DataTypeError.INVALID_DATE_STRING.create(e, D.s(args[0]));
		}
	}

	public static Object parse(Object[] args) throws ParseException {
		if (args.length == 0) {
			return new Date();
		}
		Object v = args[0];
		if (args.length == 1 || v instanceof Date) {
			if (v == null || v instanceof Date) {
				return v;
			}
			if (v instanceof Number) {
				return new Date(((Number) v).longValue());
			}
			return parse(v.toString());
		}
		return fromFields(args);
	}

	/**
	 * The date argument of the other date functions: a Date as it is, null as null, anything else
	 * through parse.
	 */
	static Date toDate(Object v) {
		if (v == null || v instanceof Date) {
			return (Date) v;
		}
		try {
			return (Date) parse(new Object[] { v });
		} catch (ParseException e) {
			throw DataTypeError.INVALID_DATE_STRING.create(e, D.s(v));
		}
	}

	private static Date parse(String text) throws ParseException {
		String s = text.trim();
		SimpleDateFormat format = new SimpleDateFormat(getPattern(s));
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(s, pos);
		// The whole text must be read; trailing characters are an error too.
		if (date == null || pos.getIndex() != s.length()) {
			throw new ParseException(text, Math.max(pos.getErrorIndex(), pos.getIndex()));
		}
		return date;
	}

	private static String getPattern(String s) {
		int colons = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == ':') {
				colons++;
			}
		}
		if (colons == 0) {
			return "yyyy-MM-dd";
		}
		if (colons == 1) {
			return "yyyy-MM-dd HH:mm";
		}
		return s.indexOf('.') > 0 ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss";
	}

	private static Date fromFields(Object[] args) throws ParseException {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.setLenient(false);
		int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
				Calendar.SECOND, Calendar.MILLISECOND };
		for (int i = 0; i < fields.length && i < args.length; i++) {
			int v = D.i(args[i]);
			c.set(fields[i], fields[i] == Calendar.MONTH ? v - 1 : v);
		}
		try {
			return c.getTime();
		} catch (IllegalArgumentException e) {
			throw new ParseException(Arrays.toString(args), 0);
		}
	}
}
