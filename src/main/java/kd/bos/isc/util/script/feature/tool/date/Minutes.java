/*
 * Minutes TimeSpan sugar, placing the count in the second argument of the four-argument TimeSpan
 * constructor.
 */
package kd.bos.isc.util.script.feature.tool.date;

/**
 * 注册TimeSpan的语法糖 - 分钟
 */
public class Minutes extends Base {

	@Override
	public String name() {
		return "Minutes";
	}

	@Override
	protected TimeSpan calc(int minutes) {
		return new TimeSpan(0, minutes, 0, 0);
	}

}
