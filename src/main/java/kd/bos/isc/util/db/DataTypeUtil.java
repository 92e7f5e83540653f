/*
 * Translates JDBC type codes, Java values and type-name strings into DataType instances or JDBC
 * codes. Unbounded types are shared singletons, while sized strings, binaries and decimals from
 * the three-argument lookup are built fresh with the column's precision and scale.
 * getDataType(int) returns only singletons, and getDataType(String) matches names
 * case-insensitively. Unknown codes yield UNKNOWN_TYPE, but unknown values or names throw.
 */
package kd.bos.isc.util.db;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.dt.DataType;
import kd.bos.isc.util.dt.i.BinaryType;
import kd.bos.isc.util.dt.i.BooleanType;
import kd.bos.isc.util.dt.i.DateTimeType;
import kd.bos.isc.util.dt.i.DateType;
import kd.bos.isc.util.dt.i.DecimalType;
import kd.bos.isc.util.dt.i.DoubleType;
import kd.bos.isc.util.dt.i.FloatType;
import kd.bos.isc.util.dt.i.IntegerType;
import kd.bos.isc.util.dt.i.LongType;
import kd.bos.isc.util.dt.i.StringType;
import kd.bos.isc.util.dt.i.TimeType;
import kd.bos.isc.util.dt.i.UnknownType;

public class DataTypeUtil {
	/**
	 * Shared instances are returned from every lookup. The binary, decimal and string ones are
	 * built with -1 for length, precision and scale.
	 */
	public static final BooleanType BOOLEAN_TYPE = new BooleanType();
	public static final UnknownType UNKNOWN_TYPE = new UnknownType();
	public static final LongType BIG_INT_TYPE = new LongType();
	public static final BinaryType BINARY_TYPE = new BinaryType(-1);
	public static final TimeType TIME_TYPE = new TimeType();
	public static final DateType DATE_TYPE = new DateType();
	public static final DateTimeType DATE_TIME_TYPE = new DateTimeType();
	public static final DecimalType DECIMAL_TYPE = new DecimalType(-1, -1);
	public static final IntegerType INTEGER_TYPE = new IntegerType();
	public static final DoubleType DOUBLE_TYPE = new DoubleType();
	public static final FloatType FLOAT_TYPE = new FloatType();
	public static final StringType UNICODE_STRING_TYPE = new StringType(-1, true);
	public static final StringType ANSI_STRING_TYPE = new StringType(-1, false);

	/**
	 * Keeps column size. For example, VARCHAR(50), passed as (12, 50, 0), gives new StringType(50,
	 * false), and DECIMAL(18,2) gives DecimalType(18, 2). TINYINT, SMALLINT and INTEGER all map to
	 * INTEGER_TYPE. BOOLEAN (16) has no case here and falls to UNKNOWN_TYPE.
	 */
	public static DataType getDataType(int type, int precision, int scale) {
		switch (type) {
		case Types.NCHAR:
		case Types.NVARCHAR:
			return new StringType(precision, true);
		case Types.LONGNVARCHAR:
		case Types.NCLOB:
			return UNICODE_STRING_TYPE;
		case Types.BIT:
			return BOOLEAN_TYPE;
		case Types.TINYINT:
			return INTEGER_TYPE;
		case Types.BIGINT:
			return BIG_INT_TYPE;
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return BINARY_TYPE;
		case Types.VARBINARY:
		case Types.BINARY:
			return new BinaryType(precision);
		case Types.LONGVARCHAR:
		case Types.CLOB:
			return ANSI_STRING_TYPE;
		case Types.CHAR:
		case Types.VARCHAR:
			return new StringType(precision, false);
		case Types.NUMERIC:
		case Types.DECIMAL:
			return new DecimalType(precision, scale);
		case Types.INTEGER:
			return INTEGER_TYPE;
		case Types.SMALLINT:
			return INTEGER_TYPE;
		case Types.FLOAT:
		case Types.DOUBLE:
			return DOUBLE_TYPE;
		case Types.REAL:
			return FLOAT_TYPE;
		case Types.DATE:
			return DATE_TYPE;
		case Types.TIME:
			return TIME_TYPE;
		case Types.TIMESTAMP:
			return DATE_TIME_TYPE;
		}
		return UNKNOWN_TYPE;
	}

	/**
	 * Only Integer, String, Long, BigDecimal and java.util.Date (including subclasses) are
	 * accepted, and dates map to TIMESTAMP. Null or any other class throws, with the class name in
	 * the message.
	 */
	public static int getSqlType(Object value) {
		if ((value instanceof Integer))
			return Types.INTEGER;
		if ((value instanceof String))
			return Types.VARCHAR;
		if ((value instanceof Long))
			return Types.BIGINT;
		if ((value instanceof BigDecimal))
			return Types.DECIMAL;
		if ((value instanceof Date)) {
			return Types.TIMESTAMP;
		}
		throw new IllegalArgumentException(value == null ? "null" : value + ":" + value.getClass().getName());
	}

	/**
	 * Matching is exact and case-sensitive, unlike getDataType(String), so "VARCHAR" throws with
	 * the localized message.
	 */
	public static int getSqlType(String name) {
		if ("varchar".equals(name))
			return Types.VARCHAR;
		if ("char".equals(name))
			return Types.CHAR;
		if ("nvarchar".equals(name))
			return Types.NVARCHAR;
		if ("nchar".equals(name))
			return Types.NCHAR;
		if ("clob".equals(name))
			return Types.CLOB;
		if ("nclob".equals(name))
			return Types.NCLOB;
		if ("int".equals(name))
			return Types.INTEGER;
		if ("decimal".equals(name))
			return Types.DECIMAL;
		if ("datetime".equals(name))
			return Types.TIMESTAMP;
		if ("date".equals(name))
			return Types.DATE;
		if ("time".equals(name))
			return Types.TIME;
		if ("binary".equals(name))
			return Types.BINARY;
		if ("varbinary".equals(name))
			return Types.VARBINARY;
		if ("blob".equals(name))
			return Types.BLOB;
		if ("bigint".equals(name))
			return Types.BIGINT;
		if ("boolean".equals(name))
			return Types.BOOLEAN;
		if ("bit".equals(name))
			return Types.BIT;
		if ("float".equals(name))
			return Types.FLOAT;
		if ("double".equals(name)) {
			return Types.DOUBLE;
		}
		throw new IllegalArgumentException(String.format(ResManager.loadKDString("非法数据类型：%s", "DataTypeUtil_1", "bos-isc-util", new Object[0]), new Object[] { name }));
	}

	/**
	 * Case-insensitive, and it also accepts "string", "integer" and "long". It returns only shared
	 * unbounded instances, so no size information is carried. Names without a branch, such as
	 * float or double, throw.
	 */
	public static DataType getDataType(String name) {
		if ("varchar".equalsIgnoreCase(name))
			return ANSI_STRING_TYPE;
		if ("char".equalsIgnoreCase(name))
			return ANSI_STRING_TYPE;
		if ("nvarchar".equalsIgnoreCase(name))
			return UNICODE_STRING_TYPE;
		if ("nchar".equalsIgnoreCase(name))
			return UNICODE_STRING_TYPE;
		if ("string".equalsIgnoreCase(name))
			return UNICODE_STRING_TYPE;
		if ("clob".equalsIgnoreCase(name))
			return ANSI_STRING_TYPE;
		if ("nclob".equalsIgnoreCase(name))
			return UNICODE_STRING_TYPE;
		if ("int".equalsIgnoreCase(name))
			return INTEGER_TYPE;
		if ("integer".equalsIgnoreCase(name))
			return INTEGER_TYPE;
		if ("decimal".equalsIgnoreCase(name))
			return DECIMAL_TYPE;
		if ("datetime".equalsIgnoreCase(name))
			return DATE_TIME_TYPE;
		if ("date".equalsIgnoreCase(name))
			return DATE_TYPE;
		if ("time".equalsIgnoreCase(name))
			return TIME_TYPE;
		if ("binary".equalsIgnoreCase(name))
			return BINARY_TYPE;
		if ("varbinary".equalsIgnoreCase(name))
			return BINARY_TYPE;
		if ("blob".equalsIgnoreCase(name))
			return BINARY_TYPE;
		if ("bigint".equalsIgnoreCase(name))
			return BIG_INT_TYPE;
		if ("long".equalsIgnoreCase(name))
			return BIG_INT_TYPE;
		if ("boolean".equalsIgnoreCase(name))
			return BOOLEAN_TYPE;
		if ("bit".equalsIgnoreCase(name))
			return BOOLEAN_TYPE;
		throw new IllegalArgumentException(String.format(ResManager.loadKDString("非法数据类型：%s", "DataTypeUtil_1", "bos-isc-util", new Object[0]), new Object[] { name }));
	}

	/**
	 * A size-free variant that never allocates. Unlike the three-argument overload, it also maps
	 * BOOLEAN (16) to BOOLEAN_TYPE.
	 */
	public static DataType getDataType(int type) {
		switch (type) {
		case Types.NCHAR:
		case Types.NVARCHAR:
			return UNICODE_STRING_TYPE;
		case Types.LONGNVARCHAR:
		case Types.NCLOB:
			return UNICODE_STRING_TYPE;
		case Types.BIT:
		case Types.BOOLEAN:
			return BOOLEAN_TYPE;
		case Types.TINYINT:
			return INTEGER_TYPE;
		case Types.BIGINT:
			return BIG_INT_TYPE;
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return BINARY_TYPE;
		case Types.VARBINARY:
		case Types.BINARY:
			return BINARY_TYPE;
		case Types.LONGVARCHAR:
		case Types.CLOB:
			return ANSI_STRING_TYPE;
		case Types.CHAR:
		case Types.VARCHAR:
			return ANSI_STRING_TYPE;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return DECIMAL_TYPE;
		case Types.INTEGER:
			return INTEGER_TYPE;
		case Types.SMALLINT:
			return INTEGER_TYPE;
		case Types.REAL:
			return FLOAT_TYPE;
		case Types.DOUBLE:
		case Types.FLOAT:
			return DOUBLE_TYPE;
		case Types.DATE:
			return DATE_TYPE;
		case Types.TIME:
			return TIME_TYPE;
		case Types.TIMESTAMP:
			return DATE_TIME_TYPE;
		}
		return UNKNOWN_TYPE;
	}
}
