/*
 * Bundles the time-unit identifiers, again the same DateToolKit instances; it includes HALFYEAR
 * but none of the WEEK_OF or DAY_OF parts, and isFor matches no value.
 */
package kd.bos.isc.util.script.feature.tool.date;

import kd.bos.isc.util.script.core.AbstractToolKit;

/**
 * 提供日期各维度常量ToolKit
 */
public class TimeUnitToolKit extends AbstractToolKit {
	public TimeUnitToolKit() {
		super.register(DateToolKit.YEAR);
		super.register(DateToolKit.HALFYEAR);
		super.register(DateToolKit.QUARTER);
		super.register(DateToolKit.MONTH);
		super.register(DateToolKit.WEEK);
		super.register(DateToolKit.DAY);
		super.register(DateToolKit.HOUR);
		super.register(DateToolKit.MINUTE);
		super.register(DateToolKit.SECOND);
		super.register(DateToolKit.MILLISECOND);
	}

	@Override
	public boolean isFor(Object object) {
		return false;
	}

}
