/*
 * Date ranges relative to a date. The script function DateRange(part[, offset[, date]]) (also $R)
 * gives the day, week, month, quarter, half-year or year holding date (now by default), moved by
 * offset such periods: $R(MONTH, -1) is last month. The RANGE_ constants are the $TODAY ...
 * $NEXT_QUARTER variables, computed again on every read. A range runs from the period's first
 * instant to its last (23:59:59.999), both inclusive as contains and in test them; weeks start on
 * Sunday, as in firstDay.
 */
package kd.bos.isc.util.script.feature.tool.date;

import java.sql.Timestamp;
import java.util.Date;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.data.Range;

public class DateRange implements NativeFunction {
	public static final DateRange INS = new DateRange();

	private DateRange() {
	}

	@Override
	public String name() {
		return "DateRange";
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		int offset = args.length > 1 ? D.i(args[1]) : 0;
		Date date = args.length > 2 ? DateNew.toDate(args[2]) : new Date();
		return calc(date, args[0], offset);
	}

	public static Range calc(Date date, Object part, int offset) {
		Date lower = FirstDay.calc(DateAdd.calc(date, DateAdd.toSpan(offset, part)), part);
		Date next = DateAdd.calc(lower, DateAdd.toSpan(1, part));
		return new Period(new Timestamp(lower.getTime()), new Timestamp(next.getTime() - 1));
	}

	private static final class Period implements Range {
		private final Timestamp lower;
		private final Timestamp upper;

		private Period(Timestamp lower, Timestamp upper) {
			this.lower = lower;
			this.upper = upper;
		}

		@Override
		public Object getLBound() {
			return lower;
		}

		@Override
		public Object getUBound() {
			return upper;
		}

		@Override
		public String toString() {
			return "[" + lower + ", " + upper + "]";
		}
	}

	private static final class Relative implements Evaluator, Identifier {
		private final String name;
		private final Object part;
		private final int offset;

		private Relative(String name, Object part, int offset) {
			this.name = name;
			this.part = part;
			this.offset = offset;
		}

		@Override
		public String name() {
			return name;
		}

		@Override
		public Object eval(ScriptContext ctx) {
			return calc(new Date(), part, offset);
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public static final Evaluator RANGE_TODAY = new Relative("$TODAY", DateToolKit.DAY, 0);
	public static final Evaluator RANGE_YESTERDAY = new Relative("$YESTERDAY", DateToolKit.DAY, -1);
	public static final Evaluator RANGE_TOMORROW = new Relative("$TOMORROW", DateToolKit.DAY, 1);
	public static final Evaluator RANGE_THIS_WEEK = new Relative("$THIS_WEEK", DateToolKit.WEEK, 0);
	public static final Evaluator RANGE_LAST_WEEK = new Relative("$LAST_WEEK", DateToolKit.WEEK, -1);
	public static final Evaluator RANGE_NEXT_WEEK = new Relative("$NEXT_WEEK", DateToolKit.WEEK, 1);
	public static final Evaluator RANGE_THIS_MONTH = new Relative("$THIS_MONTH", DateToolKit.MONTH, 0);
	public static final Evaluator RANGE_LAST_MONTH = new Relative("$LAST_MONTH", DateToolKit.MONTH, -1);
	public static final Evaluator RANGE_NEXT_MONTH = new Relative("$NEXT_MONTH", DateToolKit.MONTH, 1);
	public static final Evaluator RANGE_THIS_QUARTER = new Relative("$THIS_QUARTER", DateToolKit.QUARTER, 0);
	public static final Evaluator RANGE_LAST_QUARTER = new Relative("$LAST_QUARTER", DateToolKit.QUARTER, -1);
	public static final Evaluator RANGE_NEXT_QUARTER = new Relative("$NEXT_QUARTER", DateToolKit.QUARTER, 1);
	public static final Evaluator RANGE_THIS_YEAR = new Relative("$THIS_YEAR", DateToolKit.YEAR, 0);
	public static final Evaluator RANGE_LAST_YEAR = new Relative("$LAST_YEAR", DateToolKit.YEAR, -1);
	public static final Evaluator RANGE_NEXT_YEAR = new Relative("$NEXT_YEAR", DateToolKit.YEAR, 1);
}
