/*
 * Seconds TimeSpan sugar, placing the count in the third argument of the four-argument TimeSpan
 * constructor.
 */
package kd.bos.isc.util.script.feature.tool.date;

/**
 * 注册TimeSpan的语法糖 - 秒
 */
public class Seconds extends Base {

	@Override
	public String name() {
		return "Seconds";
	}

	@Override
	protected TimeSpan calc(int seconds) {
		return new TimeSpan(0, 0, seconds, 0);
	}

}
