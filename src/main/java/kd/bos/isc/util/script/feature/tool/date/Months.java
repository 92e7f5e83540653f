/*
 * Months TimeSpan sugar; Quarters and HalfYear scale their counts into this same middle slot.
 */
package kd.bos.isc.util.script.feature.tool.date;

/**
 * 注册TimeSpan的语法糖 - 月
 */
public class Months extends Base {
	
	@Override
	public String name() {
		return "Months";
	}
	
	@Override
	protected TimeSpan calc(int months) {
		return new TimeSpan(0, months, 0);
	}
}
