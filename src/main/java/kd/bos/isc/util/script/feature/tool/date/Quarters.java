/*
 * Quarters TimeSpan sugar: each quarter becomes three in the slot Months fills, so 2 gives 6.
 */
package kd.bos.isc.util.script.feature.tool.date;

/**
 * 注册TimeSpan的语法糖 - 季度
 */
public class Quarters extends Base {

	@Override
	public String name() {
		return "Quarters";
	}

	@Override
	protected TimeSpan calc(int quarters) {
		return new TimeSpan(0, quarters * 3, 0);
	}
}
