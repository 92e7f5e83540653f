/*
 * Years TimeSpan sugar, placing the count in the first argument of the three-argument TimeSpan
 * constructor.
 */
package kd.bos.isc.util.script.feature.tool.date;

/**
 * 注册TimeSpan的语法糖 - 年
 */
public class Years extends Base {

	@Override
	public String name() {
		return "Years";
	}

	@Override
	protected TimeSpan calc(int years) {
		return new TimeSpan(years, 0, 0);
	}

}
