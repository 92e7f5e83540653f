/*
 * Script function getTime: returns the epoch milliseconds of args[0] as a Long; a non-Date
 * argument fails with ClassCastException and null with NullPointerException.
 */
package kd.bos.isc.util.script.feature.tool.date;

import java.util.Date;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;

/**
 * 获得日期对象的时间戳
 */
public class GetTime implements NativeFunction {

	@Override
	public String name() {
		return "getTime";
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		Date d = (Date) args[0];
		return d.getTime();
	}

}
