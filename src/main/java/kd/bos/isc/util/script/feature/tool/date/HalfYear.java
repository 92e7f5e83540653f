/*
 * Half-year TimeSpan sugar: each unit becomes six in the slot Months fills, so 2 gives 12.
 */
package kd.bos.isc.util.script.feature.tool.date;

/**
 * 注册TimeSpan的语法糖 - 半年
 */
public class HalfYear extends Base {
	@Override
	public String name() {
		return "HalfYear";
	}

	@Override
	protected TimeSpan calc(int halfYears) {
		return new TimeSpan(0, halfYears * 6, 0);
	}
}
