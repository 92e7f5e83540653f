/*
 * A calendar span: years, months and days, then hours, minutes, seconds and milliseconds. Spans
 * add field by field, and DateAdd applies the fields to a date in that order, so 1 Months added to
 * January 31 gives the last day of February.
 */
package kd.bos.isc.util.script.feature.tool.date;

public final class TimeSpan {
	final int years;
	final int months;
	final int days;
	final int hours;
	final int minutes;
	final int seconds;
	final int milliseconds;

	public TimeSpan(int years, int months, int days) {
		this(years, months, days, 0, 0, 0, 0);
	}

	public TimeSpan(int hours, int minutes, int seconds, int milliseconds) {
		this(0, 0, 0, hours, minutes, seconds, milliseconds);
	}

	private TimeSpan(int years, int months, int days, int hours, int minutes, int seconds, int milliseconds) {
		this.years = years;
		this.months = months;
		this.days = days;
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.milliseconds = milliseconds;
	}

	public static TimeSpan add(TimeSpan a, TimeSpan b) {
		return new TimeSpan(a.years + b.years, a.months + b.months, a.days + b.days, a.hours + b.hours,
				a.minutes + b.minutes, a.seconds + b.seconds, a.milliseconds + b.milliseconds);
	}

	public TimeSpan negate() {
		return new TimeSpan(-years, -months, -days, -hours, -minutes, -seconds, -milliseconds);
	}

	private int[] fields() {
		return new int[] { years, months, days, hours, minutes, seconds, milliseconds };
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TimeSpan && java.util.Arrays.equals(fields(), ((TimeSpan) o).fields());
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(fields());
	}

	private static final String[] UNITS = { "Years", "Months", "Days", "Hours", "Minutes", "Seconds",
			"Milliseconds" };

	/**
	 * Written as the sugar reads, for example "1 Months + 2 Days"; an empty span is "0 Days".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		int[] f = fields();
		for (int i = 0; i < f.length; i++) {
			if (f[i] != 0) {
				if (sb.length() > 0) {
					sb.append(" + ");
				}
				sb.append(f[i]).append(' ').append(UNITS[i]);
			}
		}
		return sb.length() == 0 ? "0 Days" : sb.toString();
	}
}
