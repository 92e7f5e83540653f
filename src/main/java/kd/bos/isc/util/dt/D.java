/*
 * Short-named conversions used all over the library: s (text), x (truth), i and l (numbers), t
 * (timestamp), e (an unchecked exception to throw) and sleep. Null-tolerant: null gives null, false
 * or 0 as fits the result type.
 */
package kd.bos.isc.util.dt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.err.DataTypeError;
import kd.bos.isc.util.except.IscBizException;

public final class D {
	public static final Charset UTF_8 = Charset.forName("UTF-8");

	private D() {
	}

	/**
	 * Text of a value: null gives null, anything else its toString, the empty text included.
	 */
	public static String s(Object value) {
		return value == null ? null : value.toString();
	}

	/**
	 * Truth of a value: null is false; Boolean is itself; a number is true when non-zero; text is
	 * true for true, yes, y or 1 in any case (JDBC reports IS_NULLABLE as "YES"/"NO"). Any other
	 * object is true.
	 */
	public static boolean x(Object value) {
		if (value == null) {
			return false;
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).signum() != 0;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			return "true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s) || "y".equalsIgnoreCase(s) || "1".equals(s);
		}
		return true;
	}

	/**
	 * null and blank text give 0; a number gives intValue; text is parsed.
	 */
	public static int i(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		String s = value == null ? "" : value.toString().trim();
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	/**
	 * Same rules as i, for long.
	 */
	public static long l(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String s = value == null ? "" : value.toString().trim();
		return s.isEmpty() ? 0 : Long.parseLong(s);
	}

	/**
	 * To a Timestamp: a Date keeps its instant, a number is epoch milliseconds, text is read as
	 * yyyy-MM-dd[ HH:mm[:ss[.fff]]] (a 'T' may separate date and time). null and blank text give
	 * null; other text throws DataTypeError.INVALID_DATE_STRING.
	 */
	public static Object t(Object value) {
		if (value == null || value instanceof Timestamp) {
			return value;
		}
		if (value instanceof Date) {
			return new Timestamp(((Date) value).getTime());
		}
		if (value instanceof Number) {
			return new Timestamp(((Number) value).longValue());
		}
		String s = value.toString().trim();
		if (s.isEmpty()) {
			return null;
		}
		try {
			String v = s.replace('T', ' ');
			if (v.length() <= 10) {
				return new Timestamp(java.sql.Date.valueOf(v).getTime());
			}
			if (v.length() == 16) {
				v = v + ":00";
			}
			return Timestamp.valueOf(v);
		} catch (IllegalArgumentException e) {
			throw DataTypeError.INVALID_DATE_STRING.create(e, s);
		}
	}

	/**
	 * An unchecked exception for the caller to throw: a RuntimeException as it is, the wrappers of
	 * reflection and futures unwrapped, anything else in an IscBizException. An Error is thrown here.
	 */
	public static RuntimeException e(Throwable e) {
		if ((e instanceof InvocationTargetException || e instanceof UndeclaredThrowableException
				|| e instanceof ExecutionException) && e.getCause() != null) {
			return e(e.getCause());
		}
		if (e instanceof RuntimeException) {
			return (RuntimeException) e;
		}
		if (e instanceof Error) {
			throw (Error) e;
		}
		String msg = e.getMessage();
		return new IscBizException(msg == null ? e.getClass().getName() : msg, e);
	}

	/**
	 * Sleeps without checked exceptions; ms <= 0 returns at once. An interrupt keeps the thread's
	 * interrupted flag and throws CommonError.THREAD_INTERRUPTED.
	 */
	public static void sleep(long ms) {
		if (ms <= 0) {
			return;
		}
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw CommonError.THREAD_INTERRUPTED.wrap(e);
		}
	}
}
