/*
 * Registers the script date functions and makes the toolkit itself callable to parse a date from
 * its arguments. registerOtherElements then binds engine-wide names: $-prefixed relative-range
 * variables, the NOW and TODAY variables, TimeSpan sugar under English, simplified and traditional
 * Chinese aliases, and the date-part identifiers declared at the bottom. FirstDay and LastDay
 * compare the part argument with ==, so scripts must receive these exact static instances; a
 * separately built DummyIdentifier with the same text would not match.
 */
package kd.bos.isc.util.script.feature.tool.date;

import java.text.ParseException;
import java.util.Date;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.DataTypeError;
import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.core.AbstractToolKit;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.util.DummyIdentifier;

/**
 * 提供日期类实例化相关方法
 */
public class DateToolKit extends AbstractToolKit implements NativeFunction {
	
	/**
	 * Each function is registered once per toolkit instance; DateNew, DateFormat, Now, Today and
	 * GetTime are created anew here, while the rest are shared INS singletons.
	 */
	public DateToolKit() {
		register(new DateNew());
		register(DateDiff.INS);
		register(DateAdd.INS);
		register(DatePart.INS);
		register(new DateFormat());
		register(new Now());
		register(new Today());
		register(FirstDay.INS);
		register(LastDay.INS);
		register(DateRange.INS);
		register(new GetTime());
	}

	/**
	 * Any java.util.Date matches, including the subclasses java.sql.Date and java.sql.Timestamp
	 * that FirstDay, LastDay and Now return.
	 */
	@Override
	public boolean isFor(Object object) {
		return object instanceof Date;
	}

	/**
	 * Invoking the toolkit as a function parses a date from all its arguments through
	 * DateNew.parse; a ParseException is passed, with the first argument, to
	 * DataTypeError.INVALID_DATE_STRING.create, and the result is thrown.
	 */
	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		try {
			return DateNew.parse(args);
		} catch (ParseException e) {
			throw DataTypeError.INVALID_DATE_STRING.create(e,D.s(args[0]));	
		}
	}

	/**
	 * Runs the inherited registration first, then adds aliases; every alias of one concept points
	 * at the same object, so $本周, $本週 and $THIS_WEEK all resolve to DateRange.RANGE_THIS_WEEK.
	 */
	@Override
	public void registerOtherElements(final LifeScriptEngine engine) {
		super.registerOtherElements(engine);
		// $R exposes the DateRange function itself, while the $-prefixed names below bind fixed
		// range constants.
		engine.register("$R", DateRange.INS);
		// 今天
		engine.register("$今天", DateRange.RANGE_TODAY);
		engine.register("$TODAY", DateRange.RANGE_TODAY);
		// 昨天
		engine.register("$昨天", DateRange.RANGE_YESTERDAY);
		engine.register("$YESTERDAY", DateRange.RANGE_YESTERDAY);
		// 明天
		engine.register("$明天", DateRange.RANGE_TOMORROW);
		engine.register("$TOMORROW", DateRange.RANGE_TOMORROW);
		// 本周
		engine.register("$本周", DateRange.RANGE_THIS_WEEK);
		engine.register("$本週", DateRange.RANGE_THIS_WEEK);
		engine.register("$THIS_WEEK", DateRange.RANGE_THIS_WEEK);
		// 上周
		engine.register("$上周", DateRange.RANGE_LAST_WEEK);
		engine.register("$上週", DateRange.RANGE_LAST_WEEK);
		engine.register("$LAST_WEEK", DateRange.RANGE_LAST_WEEK);
		// 下周
		engine.register("$NEXT_WEEK", DateRange.RANGE_NEXT_WEEK);
		engine.register("$下周", DateRange.RANGE_NEXT_WEEK);
		engine.register("$下週", DateRange.RANGE_NEXT_WEEK);
		// 本月
		engine.register("$本月", DateRange.RANGE_THIS_MONTH);
		engine.register("$THIS_MONTH", DateRange.RANGE_THIS_MONTH);
		// 上月
		engine.register("$上月", DateRange.RANGE_LAST_MONTH);
		engine.register("$LAST_MONTH", DateRange.RANGE_LAST_MONTH);
		// 下月
		engine.register("$下月", DateRange.RANGE_NEXT_MONTH);
		engine.register("$NEXT_MONTH", DateRange.RANGE_NEXT_MONTH);
		// 今年
		engine.register("$今年", DateRange.RANGE_THIS_YEAR);
		engine.register("$THIS_YEAR", DateRange.RANGE_THIS_YEAR);
		// 去年
		engine.register("$去年", DateRange.RANGE_LAST_YEAR);
		engine.register("$LAST_YEAR", DateRange.RANGE_LAST_YEAR);
		// 明年
		engine.register("$明年", DateRange.RANGE_NEXT_YEAR);
		engine.register("$NEXT_YEAR", DateRange.RANGE_NEXT_YEAR);
		// 本季度
		engine.register("$本季度", DateRange.RANGE_THIS_QUARTER);
		engine.register("$THIS_QUARTER", DateRange.RANGE_THIS_QUARTER);
		// 上季度
		engine.register("$上季度", DateRange.RANGE_LAST_QUARTER);
		engine.register("$LAST_QUARTER", DateRange.RANGE_LAST_QUARTER);
		// 下季度
		engine.register("$下季度", DateRange.RANGE_NEXT_QUARTER);
		engine.register("$NEXT_QUARTER", DateRange.RANGE_NEXT_QUARTER);
		// NOW and 现在 are bound to an evaluator rather than a value, so each read yields a new
		// Timestamp of the current time; TODAY and 今天 likewise recompute midnight on every read.
		engine.register("NOW", Now.SYS_VARIABLE);
		engine.register("现在", Now.SYS_VARIABLE);
		engine.register("TODAY", Today.SYS_VARIABLE);
		engine.register("今天", Today.SYS_VARIABLE);
		// TimeSpan语法糖 - 年
		Years years = new Years();
		// One Years instance backs all three aliases; Months, Quarters, HalfYear, Hours, Minutes,
		// Seconds and Milliseconds follow the same pattern with a new instance per call of this
		// method, whereas Days and Weeks reuse their singletons.
		engine.register("Years", years);
		engine.register("Year", years);
		engine.register("年", years);
		// TimeSpan语法糖 - 月
		Months months = new Months();
		engine.register("Months", months);
		engine.register("Month", months);
		engine.register("月", months);
		// TimeSpan语法糖 - 季度
		Quarters quarters = new Quarters();
		engine.register("Quarters", quarters);
		engine.register("Quarter", quarters);
		engine.register("季度", quarters);
		// TimeSpan语法糖 - 半年
		HalfYear halfYear = new HalfYear();
		engine.register("HalfYears", halfYear);
		engine.register("HalfYear", halfYear);
		engine.register("半年", halfYear);
		// TimeSpan语法糖 - 天
		engine.register("Days", Days.INS);
		engine.register("Day", Days.INS);
		engine.register("天", Days.INS);
		engine.register("日", Days.INS);
		// TimeSpan语法糖 - 周
		engine.register("Weeks", Weeks.INS);
		engine.register("Week", Weeks.INS);
		engine.register("星期", Weeks.INS);
		engine.register("周", Weeks.INS);
		engine.register("週", Weeks.INS);
		// TimeSpan语法糖 - 小时
		Hours hours = new Hours();
		engine.register("Hours", hours);
		engine.register("Hour", hours);
		engine.register("小时", hours);
		engine.register("时", hours);
		// TimeSpan语法糖 - 分钟
		Minutes minutes = new Minutes();
		engine.register("Minutes", minutes);
		engine.register("Minute", minutes);
		engine.register("分钟", minutes);
		engine.register("分", minutes);
		// TimeSpan语法糖 - 秒钟
		Seconds seconds = new Seconds();
		engine.register("Seconds", seconds);
		engine.register("Second", seconds);
		engine.register("秒钟", seconds);
		engine.register("秒", seconds);
		// TimeSpan语法糖 - 毫秒
		Milliseconds milliseconds = new Milliseconds();
		engine.register("Milliseconds", milliseconds);
		engine.register("Millisecond", milliseconds);
		engine.register("毫秒", milliseconds);
		// ToolKit - YEAR
		engine.register(YEAR);
		// ToolKit - HALFYEAR
		engine.register(HALFYEAR);
		// ToolKit - QUARTER
		engine.register(QUARTER);
		// ToolKit - MONTH
		engine.register(MONTH);
		// ToolKit - WEEK
		engine.register(WEEK);
		// ToolKit - DAY
		engine.register(DAY);
		// DATE is a second name for the DAY identifier instance, so a script passing DATE to
		// firstDay gets the same == match as DAY.
		engine.register("DATE", DAY);
		// ToolKit - HOUR
		engine.register(HOUR);
		// ToolKit - MINUTE
		engine.register(MINUTE);
		// ToolKit - SECOND
		engine.register(SECOND);
		// ToolKit - WEEK_OF_YEAR
		engine.register(WEEK_OF_YEAR);
		// ToolKit - WEEK_OF_MONTH
		engine.register(WEEK_OF_MONTH);
		// ToolKit - DAY_OF_WEEK
		engine.register(DAY_OF_WEEK);
		// ToolKit - DAY_OF_YEAR
		engine.register(DAY_OF_YEAR);
		// ToolKit - MILLISECOND
		engine.register(MILLISECOND);
		// ToolKit - ToTimeStamp
		engine.register(new ToTimeStamp());
	}

	/**
	 * 领域 - 年
	 */
	public static final Identifier YEAR = new DummyIdentifier("YEAR");
	/**
	 * 领域 - 季度
	 */
	public static final Identifier QUARTER = new DummyIdentifier("QUARTER");
	/**
	 * 领域 - 半年
	 */
	public static final Identifier HALFYEAR = new DummyIdentifier("HALFYEAR");
	/**
	 * 领域 - 月
	 */
	public static final Identifier MONTH = new DummyIdentifier("MONTH");
	/**
	 * 领域 - 日
	 */
	public static final Identifier DAY = new DummyIdentifier("DAY");
	/**
	 * 领域 - 小时
	 */
	public static final Identifier HOUR = new DummyIdentifier("HOUR");
	/**
	 * 领域 - 分钟
	 */
	public static final Identifier MINUTE = new DummyIdentifier("MINUTE");
	/**
	 * 领域 - 秒钟
	 */
	public static final Identifier SECOND = new DummyIdentifier("SECOND");
	/**
	 * 领域 - 毫秒
	 */
	public static final Identifier MILLISECOND = new DummyIdentifier("MILLISECOND");
	/**
	 * 领域 - 年内周数
	 */
	public static final Identifier WEEK_OF_YEAR = new DummyIdentifier("WEEK_OF_YEAR");
	/**
	 * 领域 - 月内周数
	 */
	public static final Identifier WEEK_OF_MONTH = new DummyIdentifier("WEEK_OF_MONTH");
	/**
	 * 领域 - 年内天数
	 */
	public static final Identifier DAY_OF_YEAR = new DummyIdentifier("DAY_OF_YEAR");
	/**
	 * 领域 - 周内天数
	 */
	public static final Identifier DAY_OF_WEEK = new DummyIdentifier("DAY_OF_WEEK");
	/**
	 * 领域 - 周
	 */
	public static final Identifier WEEK = new DummyIdentifier("WEEK");
}
