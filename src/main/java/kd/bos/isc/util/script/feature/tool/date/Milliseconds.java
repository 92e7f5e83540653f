/*
 * Milliseconds TimeSpan sugar, placing the count in the fourth argument of the four-argument
 * TimeSpan constructor.
 */
package kd.bos.isc.util.script.feature.tool.date;

/**
 * 注册TimeSpan的语法糖 - 毫秒
 */
public class Milliseconds extends Base {

	@Override
	public String name() {
		return "Milliseconds";
	}

	@Override
	protected TimeSpan calc(int milliseconds) {
		return new TimeSpan(0,0,0,milliseconds);
	}

}
