/*
 * Provides today's date at local midnight, both as the function today and as the TODAY variable,
 * recomputed by getTime on every call; getMilliseconds returns the same instant as epoch
 * milliseconds.
 */
package kd.bos.isc.util.script.feature.tool.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.NativeFunction;

/**
 * 当前日期（00:00:00）
 */
public class Today implements NativeFunction {

	/**
	 * 24 × 60 × 60 × 1000.
	 */
	public static final int MILLISECONDS_OF_A_DAY = 86400000;

	public static Date getTime() {
		Date date = new Date(System.currentTimeMillis());
		// Formatting to yyyy-MM-dd and parsing back drops the time of day in the default time
		// zone, so 15:30 becomes 00:00 of the same day. A new formatter is built on each call
		// because SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return sdf.parse(sdf.format(date));
		} catch (ParseException e) {
			throw D.e(e);
		}
	}
	
	public static long getMilliseconds() {
		return getTime().getTime();
	}

	@Override
	public String name() {
		return "today";
	}

	@Override
	public Date call(ScriptContext ctx, Object[] args) {
		return getTime();
	}

	@Override
	public String toString() {
		return name();
	}

	private static class TodayVariable implements Evaluator, Identifier {
		@Override
		public String name() {
			return "TODAY";
		}

		@Override
		public Object eval(ScriptContext ctx) {
			return Today.getTime();
		}
	}

	public static final Evaluator SYS_VARIABLE = new TodayVariable();
}
