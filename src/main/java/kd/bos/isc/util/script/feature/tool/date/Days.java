/*
 * Days TimeSpan sugar as a singleton; the count goes into the third TimeSpan argument, the slot
 * Weeks also fills.
 */
package kd.bos.isc.util.script.feature.tool.date;

/**
 * 注册TimeSpan的语法糖 - 天数
 */
public class Days extends Base {

	public static final Days INS = new Days();

	private Days() {
	}

	@Override
	public String name() {
		return "Days";
	}

	@Override
	protected TimeSpan calc(int days) {
		return new TimeSpan(0, 0, days);
	}

}
