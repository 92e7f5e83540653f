/*
 * Bundles the date-part identifiers used by functions such as firstDay, reusing the DateToolKit
 * instances so that identity comparisons still match. It covers the week-of and day-of parts but
 * not HALFYEAR, and isFor answers false for every value.
 */
package kd.bos.isc.util.script.feature.tool.date;

import kd.bos.isc.util.script.core.AbstractToolKit;

/**
 * 提供日期各维度常量ToolKit
 */
public class TimePartToolKit extends AbstractToolKit {
	public TimePartToolKit() {
		super.register(DateToolKit.YEAR);
		super.register(DateToolKit.QUARTER);
		super.register(DateToolKit.MONTH);
		super.register(DateToolKit.WEEK);
		super.register(DateToolKit.WEEK_OF_MONTH);
		super.register(DateToolKit.WEEK_OF_YEAR);
		super.register(DateToolKit.DAY);
		super.register(DateToolKit.DAY_OF_WEEK);
		super.register(DateToolKit.DAY_OF_YEAR);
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
