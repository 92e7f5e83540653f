/*
 * Weeks TimeSpan singleton that converts to days in the slot Days fills, so 2 weeks becomes 14.
 */
package kd.bos.isc.util.script.feature.tool.date;

/**
 * 注册TimeSpan的语法糖 - 周
 */
public class Weeks extends Base {

	public static final Weeks INS = new Weeks();

	private Weeks() {

	}

	@Override
	public String name() {
		return "Weeks";
	}

	@Override
	protected TimeSpan calc(int weeks) {
		return new TimeSpan(0, 0, weeks * 7);
	}

}
