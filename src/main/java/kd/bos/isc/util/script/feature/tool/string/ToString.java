/*
 * Text form of a script value for concatenation and templates: BigDecimal without exponent,
 * dates as yyyy-MM-dd[ HH:mm:ss], times as HH:mm:ss and bytes as hex; anything else through its
 * own toString.
 */
package kd.bos.isc.util.script.feature.tool.string;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.isc.util.dt.i.Hex;

public final class ToString {

	private ToString() {
	}

	public static String toString(Object v) {
		if (v instanceof String) {
			return (String) v;
		}
		if (v instanceof BigDecimal) {
			return ((BigDecimal) v).toPlainString();
		}
		if (v instanceof Date) {
			return format((Date) v);
		}
		if (v instanceof byte[]) {
			return Hex.encode((byte[]) v);
		}
		return String.valueOf(v);
	}

	/**
	 * A new SimpleDateFormat is made per call because it is not thread-safe.
	 */
	private static String format(Date d) {
		String pattern;
		if (d instanceof java.sql.Date) {
			pattern = "yyyy-MM-dd";
		} else if (d instanceof java.sql.Time) {
			pattern = "HH:mm:ss";
		} else {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		return new SimpleDateFormat(pattern).format(d);
	}
}
