/*
 * Hours TimeSpan sugar, passing the count as the first argument of the four-argument TimeSpan
 * constructor.
 */
package kd.bos.isc.util.script.feature.tool.date;

/**
 * 注册TimeSpan的语法糖 - 小时
 */
public class Hours extends Base {

	@Override
	public String name() {
		return "Hours";
	}

	@Override
	protected TimeSpan calc(int hours) {
		return new TimeSpan(hours, 0, 0, 0);
	}

}
